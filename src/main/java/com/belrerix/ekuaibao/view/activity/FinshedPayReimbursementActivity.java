/*
 * Lists finished paid reimbursements in a FinshedPayReimbursementFragment. findView configures the
 * title bar with a back arrow and a search icon, and the list fragment is placed on every
 * onResume. Search opens SearchBillActivity with this class's name as the "from" tag, and back
 * closes the screen with a fade and slide.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.StatusListPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.FinshedPayReimbursementFragment;

public class FinshedPayReimbursementActivity extends BaseFragmentActivity<StatusListPresenter> implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the fragment is replaced on every resume, each return to this screen, for
        // example from search, installs a new fragment instance in list_frame.
        showPayReimbursementList();


    }

    private void showPayReimbursementList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new FinshedPayReimbursementFragment());
        transaction.commit();
    }

    @Override
    public StatusListPresenter createManager(EKuaiBaoRequest request) {
        // Returns no presenter.
        return null;
    }

    @Override
    public void configFilter(IntentFilter mFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }


    @Override
    public void findView(View v) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.finshed_pay_exprpt_title);

        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_search);
        mTitleBar.setImageviewRightLeftOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                // Called right after finish to swap the default exit animation for a fade-in and
                // top-to-bottom slide.
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
            case R.id.imageview_right_left:
                Intent i = new Intent();
                // Tells SearchBillActivity which list launched it.
                i.putExtra("from", "FinshedPayReimbursementActivity");
                i.setClass(this, SearchBillActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

}
