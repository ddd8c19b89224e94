/*
 * Hosts the consumption-record list, a ConsumerRecordsFragment placed in list_frame, with a title
 * bar and a "记一笔" create button. The create button opens fee-type selection and is hidden when the
 * screen is opened with "from" set to "InvoiceSuccessActivity". The filter button is blocked with
 * a message when no consumptions are stored locally. Otherwise it shows one FilterDialog, whose
 * chosen period is passed to the fragment. On opening, the application's template request is
 * cleared and debug mode is switched off.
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
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.FilterDialog;
import com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment;

public class ConsumptionRecordListActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener {
    private ConsumerRecordsFragment recordsFragment;
    private FilterDialog filterDialog;
    private String fromSource;
    private LinearLayout createButtonLayout;

    @Override
    public void findView(View view) {
        this.fromSource = this.getIntent().getStringExtra("from");
        // The fragment must be created here, before any filter use, because onFilterSelected calls
        // it directly.
        this.addRecordsFragment();
        // Clears the template request held by the application.
        EKuaiBaoApplication.getInstance().setTemplateRequest((ReqTemplate) null);
        EKuaiBaoApplication.setDebugOn(false);
        this.titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        this.titleBar.setImageviewLeftOnClick(this);
        this.titleBar.setTitle("消费记录");
        this.titleBar.setImageviewRightLeftResource(R.drawable.title_bar_shaixuan);
        this.titleBar.setImageviewRightLeftOnClick(this);
        this.createButtonLayout = (LinearLayout) view.findViewById(R.id.create_button);
        ((TextView) view.findViewById(R.id.create_text)).setText("记一笔");
        this.createButtonLayout.setOnClickListener(this);
        if (this.fromSource != null && this.fromSource.equals("InvoiceSuccessActivity")) {
            this.createButtonLayout.setVisibility(View.GONE);
        } else {
            this.createButtonLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_or_consume_list;
    }

    private void addRecordsFragment() {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        this.recordsFragment = new ConsumerRecordsFragment();
        // replace keeps a single list fragment in the frame.
        ft.replace(R.id.list_frame, this.recordsFragment);
        ft.commit();
    }

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // No presenter is used on this screen; the base class receives null.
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch(v.getId()) {
        case R.id.create_button:
            Intent intent = new Intent(ConsumptionRecordListActivity.this, FeeTypeSelectActivity.class);
            startActivity(intent);
            break;
        case R.id.imageview_left:
            this.finish();
            break;
        case R.id.imageview_right_left:
            // Counts consumptions in the local database; with none, a type "1" dialog explains
            // that the filter needs at least one consumption.
            if(ConsumeOperator.countConsumes(this) <= 0) {
                DialogHelper.showDialogByType(this, "1", "无法筛选", "您没有添加消费，还不可以使用筛选功能，请添加消费");
            } else {
                // The dialog is created once and reused. Tapping again while it is showing returns
                // early instead of calling show a second time.
                if(this.filterDialog == null) {
                    this.filterDialog = new FilterDialog(this) {
                        @Override
                        protected void onFilterSelected(String period) {
                            ConsumptionRecordListActivity.this.recordsFragment.setFilter(period);
                        }
                    };
                } else if(this.filterDialog.isShowing()) {
                    return;
                }

                this.filterDialog.show();
            }

        }

    }

    /**
     * Does nothing until the filter dialog has been opened at least once, since the dialog is
     * created only on the first filter tap.
     */
    public void refreshFilterDialog() {
        if(this.filterDialog != null) {
            this.filterDialog.refresh();
        }

    }
}
