/*
 * Shows the user's loan list by placing LoanListFragment in list_frame, with a create bar labelled
 * 申请借款 that opens LoanActivity. The activity holds no presenter and ignores broadcasts. The title
 * bar's back arrow finishes it.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.fragment.LoanListFragment;

/**
 * 我的借款列表
 */
public class LoanListActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener {
    private LinearLayout createButton;
    private LoanListFragment listFragment;

    @Override
    public void findView(View view) {
        // commit() is asynchronous, so the fragment attaches after findView returns, even though
        // it is requested before the title and button are set up.
        showListFragment();
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle("我的借款");
        createButton = (LinearLayout) view.findViewById(R.id.create_button);
        TextView createText = (TextView) view.findViewById(R.id.create_text);
        createText.setText("申请借款");
        createButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_or_consume_list;
    }

    private void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        listFragment = new LoanListFragment();
        transaction.replace(R.id.list_frame, listFragment);
        transaction.commit();
    }

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest request) {
        // Returns null, so this activity sends no requests itself.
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
        switch (view.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            case R.id.create_button:
                // Opens the loan form without finishing this page, so returning from it lands back
                // on the list.
                Intent intent = new Intent(LoanListActivity.this, LoanActivity.class);
                startActivity(intent);
                break;
        }
    }
}
