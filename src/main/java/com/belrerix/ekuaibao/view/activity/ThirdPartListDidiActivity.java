/*
 * Hosts the Didi trip list in a ThirdPartDidiListFragment placed into the list_frame container,
 * gives the title bar a back button, and forwards activity results to that fragment. The fragment
 * is created in onCreate, so it exists before any result can arrive.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.DidiBannerPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.ThirdPartDidiListFragment;

/**
 * @Description: 滴滴行程单
 */
public class ThirdPartListDidiActivity extends BaseFragmentActivity<DidiBannerPresenter> implements View.OnClickListener {
    private ThirdPartDidiListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever is in list_frame with a new list fragment and commits the change.
        initFragment();
    }

    private void initFragment() {
        listFragment = new ThirdPartDidiListFragment();
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.list_frame, listFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("滴滴出行");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public DidiBannerPresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // Returns null, so this activity has no presenter of its own.
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_left:
                // The title bar's left image acts as the back button.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转交给列表Fragment
        listFragment.onActivityResult(requestCode, resultCode, data);
    }
}
