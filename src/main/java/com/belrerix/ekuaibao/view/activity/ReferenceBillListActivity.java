/*
 * Hosts ReferenceBillListFragment in list_frame under a title bar with a back arrow, and keeps the
 * billId extra so the fragment can read it through getBillId.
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
import com.belrerix.ekuaibao.presenter.PagedFilterPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.ReferenceBillListFragment;

public class ReferenceBillListActivity extends BaseFragmentActivity<PagedFilterPresenter> implements View.OnClickListener {

    /**
     * Starts as an empty string, so getBillId returns non-null before findView runs; afterwards it
     * holds the extra, which is null when the extra is absent.
     */
    private String billId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using replace means any fragment already in list_frame, including one restored after
        // recreation, is swapped for a fresh one, so only one list is shown.
        showReferenceList();
    }

    private void showReferenceList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.list_frame, new ReferenceBillListFragment());
        ft.commit();
    }


    @Override
    public PagedFilterPresenter createManager(EKuaiBaoRequest request) {
        // No presenter is created for this screen.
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
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("引用该申请的单据");
        Intent intent = getIntent();
        billId = intent.getStringExtra("billId");
    }

    public String getBillId() {
        return billId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the title bar's left image is registered with this listener, so every click here
        // closes the screen.
        VdsAgent.onClick(this, v);
        this.finish();
    }
}
