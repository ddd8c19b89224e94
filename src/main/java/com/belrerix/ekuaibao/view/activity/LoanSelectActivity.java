/*
 * Lets the user choose loans to write off against an expense report and hands the choice back to
 * the caller. findView reads any earlier selection from WRITEOFF and the report total from
 * EXPRPTMONEY. LoanSelectFragment, placed in onCreate, can read these through the getters, and
 * updateSelection refreshes the total line and the confirm button for each new selection.
 * Confirming returns the chosen write-offs and the formatted amount as an OK result, while the
 * back arrow leaves without setting a result.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.WriteOff;
import com.belrerix.ekuaibao.presenter.LoanListPresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.LoanSelectFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 借款选择界面
 */
public class LoanSelectActivity extends BaseFragmentActivity<LoanListPresenter> implements View.OnClickListener {
    private TextView totalMoneyView;
    private TextView nextButton;
    /**
     * Starts empty, is replaced by the WRITEOFF extra and then by each list passed to
     * updateSelection; it is what the confirm button returns.
     */
    private List<WriteOff> writeOffs = new ArrayList<>();
    private double expenseMoney; //报销单的总金额
    /**
     * Formatted selected amount; it stays null until updateSelection has run, and in that case
     * SELECTMONEY is returned as null.
     */
    private String selectedMoney;
    private LoanSelectFragment selectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSelectFragment();
    }

    private void showSelectFragment() {
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        selectFragment = new LoanSelectFragment();
        transaction.replace(R.id.list_frame, selectFragment);
        transaction.commit();
    }

    public double getExpenseMoney() {
        return expenseMoney;
    }

    public List<WriteOff> getWriteOffs() {
        return writeOffs;
    }

    @Override
    public LoanListPresenter createManager(EKuaiBaoRequest request) {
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

        if (getIntent() != null) {
            // A missing extra gives an empty list rather than null.
            writeOffs = (getIntent().getSerializableExtra("WRITEOFF") == null ? new ArrayList<WriteOff>() : (List<WriteOff>) getIntent().getSerializableExtra("WRITEOFF"));
            // EXPRPTMONEY must be numeric text when present, for example "1500.00" gives 1500.0;
            // without it the total is 0.
            expenseMoney = getIntent().getStringExtra("EXPRPTMONEY") == null ? 0.00 : Double.valueOf(getIntent().getStringExtra("EXPRPTMONEY"));
        }

        totalMoneyView = (TextView) view.findViewById(R.id.tv_all_money);
        nextButton = (TextView) view.findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.loan_select_activity_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.loan_select_activity;
    }

    /**
     * Replaces the selection wholesale with the list given, then redraws the total line and the
     * button count.
     */
    public void updateSelection(double money, int count, List<WriteOff> writeOffs) {
        this.writeOffs = writeOffs;
        // For 1200 chosen against an expense of 3000, the line shows 核销, the ¥ sign, the formatted
        // 1200, a slash and the formatted 3000.
        totalMoneyView.setText("核销\u00A5" + StringUtils2.formatAmount(money) + "/" + StringUtils2.formatAmount(expenseMoney));
        selectedMoney = StringUtils2.formatAmount(money);
        // The button shows how many loans are chosen, for example 确定(2) for two.
        nextButton.setText("确定(" + count + ")");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.btn_next_step:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //在这里存储了选择的借款单，以及选择的金额
                bundle.putSerializable("WRITEOFFDATA", (Serializable) writeOffs);
                bundle.putString("SELECTMONEY", selectedMoney);
                intent.putExtras(bundle);
                // RESULT_OK with the bundle is set only on confirm; the back arrow goes through
                // onBackPressed and sets no result.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
