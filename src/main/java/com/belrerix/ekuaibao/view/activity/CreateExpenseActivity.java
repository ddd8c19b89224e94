/*
 * Lets the user pick consumption records to build an expense. The list lives in a
 * ConsumerRecordsSelectFragment, while this activity owns the title bar, the total amount and the
 * next-step button. updateTotalMoney refreshes the total, the select-all label and the list. On
 * next step the selected records are stored in the application's consume cache, then either
 * returned to the caller when the screen was opened from "addSubsidies" or carried into a new
 * DailyReimbursementActivity.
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
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.AbstractPresenter;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ConsumeSelectAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.ConsumerRecordsSelectFragment;

import java.util.List;

public class CreateExpenseActivity  extends BaseFragmentActivity<AbstractPresenter> implements View.OnClickListener {

    private TextView nextStepButton,totalMoneyView;
    private ConsumerRecordsSelectFragment recordsFragment;

    /**
     * Value of the "From" extra. It may be null, and a null value takes the start-a-new-screen
     * path on next step.
     */
    public String fromPage;
    /**
     * Null when the caller gave no "reqTemplate" extra; read through getReqTemplate.
     */
    private ReqTemplate reqTemplate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.logCreateExpenseEnterView(this);
        initFragment();
    }


    private void initFragment(){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        recordsFragment = new ConsumerRecordsSelectFragment();
        // recordsFragment is the reference that onClick, updateTotalMoney and saveSelectedRecords
        // use to reach the fragment's adapter.
        transaction.replace(R.id.list_frame, recordsFragment);
        transaction.commit();

    }
    @Override
    public AbstractPresenter createManager(EKuaiBaoRequest request) {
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

    public ReqTemplate getReqTemplate() {
        return reqTemplate;
    }

    @Override
    public void findView(View rootView) {
        Intent mIntent = getIntent();
        fromPage = mIntent.getStringExtra("From");
        reqTemplate= (ReqTemplate) mIntent.getSerializableExtra("reqTemplate");
        totalMoneyView = (TextView)rootView.findViewById(R.id.tv_all_money);
        TextView tvSelectNum = (TextView)rootView.findViewById(R.id.tv_selectNum);
        nextStepButton = (TextView)rootView.findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(this);

        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.expense_title);
        mTitleBar.setRightText(R.string.select_all);
        mTitleBar.setRightTextColor(R.color.white);
        mTitleBar.setTextviewRightOnClick(this);


        AnalyticsEvents.logCreateExpenseEnterView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_expense_activity;
    }

    /**
     * Refreshes the select-all label, writes the total prefixed by the yuan sign and a space, then
     * redraws the list if the fragment's adapter exists.
     */
    public void updateTotalMoney(double totalMoney,int selectedItems,int totalItems){
        updateSelectAllText();
        totalMoneyView.setText("\u00A5 "+ StringUtils2.formatAmount(totalMoney));
        if(recordsFragment != null && recordsFragment.adapter != null) {
            ((ConsumeSelectAdapter)recordsFragment.adapter).notifyDataSetChanged();
        }
    }
    public void updateSelectAllText(){
        if(recordsFragment != null){
            // The label shows the cancel text only when the fragment reports that every item is
            // selected.
            if(recordsFragment.isAllSelected()){
                mTitleBar.setRightText(R.string.cancel_select_all);
            }else{
                mTitleBar.setRightText(R.string.select_all);
            }
        }
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.imageview_left:
                onBackPressed();
                break;

            case R.id.textview_right:
                String selectText = ((TextView)v).getText().toString();
                // The branch is chosen by the button's current text. "全选" selects everything and
                // switches the label to "反选"; any other text clears the selection and switches it
                // back to "全选".
                if(selectText.equals("全选")){//全选
                    ((ConsumeSelectAdapter)recordsFragment.adapter).selectAll();
                    ((ConsumeSelectAdapter)recordsFragment.adapter).notifySelectionChanged();
                    ((TextView) v).setText("反选");
                }else{
                    ((ConsumeSelectAdapter)recordsFragment.adapter).clearSelection();
                    ((ConsumeSelectAdapter)recordsFragment.adapter).notifySelectionChanged();
                    ((TextView) v).setText("全选");
                }
                break;
            case R.id.btn_next_step:
                // When opened from "addSubsidies", the selection goes back as a result and this
                // screen closes. The result intent carries no extras, so the records travel only
                // through the cache filled just before.
                if(fromPage!=null&&fromPage.equals("addSubsidies")){
                    Intent mIntent = new Intent(CreateExpenseActivity.this, DailyReimbursementActivity.class);
                    saveSelectedRecords();
                    setResult(RESULT_OK,mIntent);
                    finish();
                } else {
                    // Otherwise a new DailyReimbursementActivity starts and this screen stays
                    // open. The cache is filled before the start call.
                    Intent mIntent = new Intent(CreateExpenseActivity.this, DailyReimbursementActivity.class);
                    saveSelectedRecords();
                    startActivity(mIntent);
                }
                break;
        }

    }

    /**
     * Stores the adapter's selected ReqConsume list in the application cache, which is how the
     * selection leaves this screen. Both next-step paths call it.
     */
    public void saveSelectedRecords(){
        List<ReqConsume> consumes = ((ConsumeSelectAdapter)recordsFragment.adapter).getSelectedConsumes();
        //获取
        getEKuaiBaoApplication().setConsumeCache(consumes);

    }

}
