/*
 * Hosts one of several given fragments, swapping them with replace transactions on the container
 * R.id.list_frame. setFragments must be called before createView, or the first showFragment does
 * nothing. It has no manager, filter or broadcast handling.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.base.BaseFragment;

public class BaseSwitchFragment extends BaseFragment<BaseManager<EKuaiBaoRequest>> {
    /**
     * Supplied by setFragments; showFragment only ever displays index 0 or 1 of it.
     */
    BaseFragment<?>[] fragments;
    FragmentManager fragmentManager;

    int currentIndex = 0;

    public BaseSwitchFragment() {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_fragment, null);
        // The first fragment is shown while the view is still being built.
        showFragment(0);

        return view;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Any index other than 0 shows fragments[1]; e.g. switchTo(2) still displays fragments[1]. The
     * fragment manager is looked up once and cached.
     */
    private void showFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragments != null) {
            if(index==0){
                transaction.replace(R.id.list_frame, fragments[0]);
            }else{
                transaction.replace(R.id.list_frame, fragments[1]);
            }


            // commit schedules the replace for later rather than running it at once.
            transaction.commit();
        }
    }

    @Override
    public BaseManager<EKuaiBaoRequest> createManager(EKuaiBaoRequest httpStack) {
        // With a null manager this fragment sends no requests of its own.
        return null;//单一View
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent data) {

    }

    public void setFragments(BaseFragment[] fragments) {
        this.fragments = fragments;
    }

    /**
     * currentIndex keeps the raw index even when showFragment maps it to slot 1.
     */
    public void switchTo(int index) {
        currentIndex = index;
        showFragment(index);
    }

    /**
     * Returns the array entry at index, whichever fragment is on screen.
     */
    public BaseFragment<?> getFragment(int index) {
        if(index>=fragments.length){
            return fragments[index];
        }
        return fragments[index];
    }
}
