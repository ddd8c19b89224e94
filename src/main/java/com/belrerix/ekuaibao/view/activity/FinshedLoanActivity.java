/*
 * Lists finished loan bills in a FinshedLoanFragment. The back arrow closes the screen with a
 * slide animation, and the search icon opens SearchBillActivity tagged with this class's name.
 * findView sets up the title bar, while the list fragment is placed in onResume.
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
import com.belrerix.ekuaibao.view.fragment.FinshedLoanFragment;

/**
 * 已完成借款单
 */
public class FinshedLoanActivity extends BaseFragmentActivity<PagedFilterPresenter> implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the search screen replaces the fragment in
        // list_frame with a new instance.
        showLoanList();
    }

    private void showLoanList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new FinshedLoanFragment());
        transaction.commit();
    }

    @Override
    public PagedFilterPresenter createManager(EKuaiBaoRequest request) {
        // No presenter is created here.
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
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.finshed_loan);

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
                // Swaps the default exit transition for a fade-in and top-to-bottom slide; it is
                // called right after finish so it applies to this close.
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
            case R.id.imageview_right_left:
                Intent i = new Intent();
                // This tag identifies the launching screen to SearchBillActivity.
                i.putExtra("from", "FinshedLoanActivity");
                i.setClass(this, SearchBillActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

}
