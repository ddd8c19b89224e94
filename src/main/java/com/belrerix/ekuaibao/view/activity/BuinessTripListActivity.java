/*
 * Hosts the BusinessTripList fragment inside the shared single-frame layout, under the title 差旅行程
 * with a back arrow. onCreate puts the fragment into list_frame and findView sets up the title
 * bar. The activity creates no presenter and reacts to no broadcasts, so all loading of the list
 * happens inside the fragment, and any click it receives closes the screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BusinessTripList;

/**
 * 差旅行程：进行中的申请单列表（BusinessTripList）
 */
public class BuinessTripListActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace keeps exactly one fragment in list_frame, which must exist in the
        // activity_fragment layout returned by getLayoutId.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, new BusinessTripList()).commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("差旅行程");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public EmptyPresenter createManager(EKuaiBaoRequest request) {
        // No presenter is needed, and nothing in this class uses mManager.
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The back image is the only view given this listener, so every click finishes the
        // activity.
        VdsAgent.onClick(this, v);
        finish();
    }
}
