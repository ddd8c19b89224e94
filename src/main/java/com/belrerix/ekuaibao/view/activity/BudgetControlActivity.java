/*
 * Shows the budget used by a claim. onCreate places a BudgetDetailListFragment in list_frame, and
 * findView reads the "budget_type" and "budget_data" extras and exposes them through getters. The
 * public show, hide and total methods change the list frame and the used-total text of this
 * activity's layout. The dashboard area of that layout is always hidden here.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.BudgetCollectionDetailResponseModel;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BudgetDetailListFragment;

/**
 * 预算控制：BudgetDetailListFragment 列出报销单占用的预算（"budget_type" 为个人或项目/部门预算）
 */
public class BudgetControlActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    private String budgetType;
    private BudgetCollectionDetailResponseModel.Budget budget;
    private View listFrame;
    private TextView usedTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is committed in onCreate, but listFrame and usedTotalView are only found in
        // findView. Callers of showDetail, hideDetail and showAccumulatedUsed need findView to
        // have run, or those fields are still null.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, new BudgetDetailListFragment()).commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("预算控制");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        budgetType = getIntent().getStringExtra("budget_type");
        // Either extra may be absent, in which case its getter returns null.
        budget = (BudgetCollectionDetailResponseModel.Budget) getIntent().getSerializableExtra("budget_data");
        listFrame = view.findViewById(R.id.list_frame);
        usedTotalView = (TextView) view.findViewById(R.id.tv_usedTotalMoney);
        view.findViewById(R.id.dashboard).setVisibility(View.GONE);
    }

    public String getBudgetType() {
        return budgetType;
    }

    public BudgetCollectionDetailResponseModel.Budget getBudget() {
        return budget;
    }

    public void showDetail() {
        listFrame.setVisibility(View.VISIBLE);
    }

    public void hideDetail() {
        listFrame.setVisibility(View.GONE);
    }

    public void showAccumulatedUsed(String money) {
        // The text is shown exactly as given, with no formatting added.
        usedTotalView.setText(money);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_budget;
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
        // The back arrow closes the screen without setting a result.
        finish();
    }
}
