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
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.AuthorizeRNFragment;

/**
 * 授权申请详情：React Native 的 applyManager 页面（AuthorizeRNFragment），单据来自 "data"
 */
public class AuthorizeDetailActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    private ReqApprove approve;

    public ReqApprove initCursor() {
        return approve;
    }

    public ReqApprove getApprove() {
        return approve;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, new AuthorizeRNFragment()).commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("授权申请");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        approve = (ReqApprove) getIntent().getSerializableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public EmptyPresenter createManager(EKuaiBaoRequest request) {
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
        VdsAgent.onClick(this, v);
        finish();
    }
}
