/*
 * Shows write-off details by hosting LoanPayDetailFragment in list_frame and holds the ReqExprpt
 * it displays. findView reads that report from the data extra, and it is available to the fragment
 * through getExpenseReport. The activity has no presenter, and a click on the title bar arrow
 * closes it with a downward slide.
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
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.LoanPayDetailFragment;

/**
 * 显示核销详情的activity
 */
public class LoanPayDetailActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener  {
    private ReqExprpt expenseReport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added after super.onCreate, and the commit runs asynchronously, so the
        // fragment attaches later during start-up.
        showDetailFragment();
    }

    private void showDetailFragment() {
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new LoanPayDetailFragment());
        transaction.commit();
    }

    public ReqExprpt getExpenseReport() {
        // Null until findView has read the data extra, and also when no such extra was sent.
        return expenseReport;
    }

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("核销详情");
        expenseReport = (ReqExprpt) getIntent().getSerializableExtra("data");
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
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Any view using this listener closes the page; only the title bar's left icon is
        // registered.
        finish();
        // Called right after finish so the fade-in and the up-to-down slide replace the default
        // exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
    }
}
