/*
 * Shows the full approval history of one expense report in ExpenseAccountRejectFragment. findView
 * keeps the ReqExprpt from the "data" extra. Public getters expose that report's flows, its
 * payment-method name and payment date, and the "isbops" intent flag. There is no presenter and no
 * broadcast handling, and the back arrow closes the screen.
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
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.ExpenseAccountRejectFragment;

import java.util.Date;
import java.util.List;

/**
 * 报销单的全部审批记录
 */
public class ExpenseAccountRejectActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    private ReqExprpt expenseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, new ExpenseAccountRejectFragment()).commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("审批记录");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        expenseData = (ReqExprpt) getIntent().getSerializableExtra("data");
    }

    public List<BafHis> getFlows() {
        // Returns null when the activity was opened without a report.
        return expenseData == null ? null : expenseData.getFlows();
    }

    public boolean getFromBops() {
        return getIntent().getBooleanExtra("isbops", false);
    }

    public String getPayMethodName() {
        if (expenseData != null) {
            // Looks up the report's paymethod in the local store; the result is null both when
            // there is no report and when no method matches.
            PayMethod method = PayMethodOperator.loadPayMethod(getBaseContext(), expenseData.getPaymethod());
            if (method != null) {
                return method.getName();
            }
        }
        return null;
    }

    public String getPayTimeText() {
        // Returns "" rather than null when there is no report or no paytime, unlike
        // getPayMethodName.
        if (expenseData != null && expenseData.getPaytime() != null) {
            // paytime must be a decimal count of milliseconds since the epoch, because non-numeric
            // text makes Long.parseLong throw.
            return DateUtils.formatDate(new Date(Long.parseLong(expenseData.getPaytime())), "yyyy-MM-dd");
        }
        return "";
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
