/*
 * Shows an invoice check result in InvoiceDetailFragment, with a title chosen by the "isError"
 * flag. When an invoice extra is present, the title bar offers 生成消费记录. Tapping it builds a
 * ReqConsume from the invoice and the current user and organisation, then opens
 * ConsumptionRecordActivity with the "isImport" flag passed on. Any other click finishes.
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
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.InvoiceDetailFragment;

/**
 * 发票验证结果：InvoiceDetailFragment 显示 "invoice_data"，“生成消费记录”带着发票打开消费记录页
 */
public class InvoiceQRSuccessActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    private ReqInvoice invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, new InvoiceDetailFragment()).commit();
    }

    @Override
    public void findView(View view) {
        invoice = (ReqInvoice) getIntent().getSerializableExtra("invoice_data");
        // Titles the page 发票验证失败 when "isError" is true and 发票验证成功 otherwise, defaulting to
        // success.
        mTitleBar.setTitle(getIntent().getBooleanExtra("isError", false) ? "发票验证失败" : "发票验证成功");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        // The right text gets its listener only when an invoice exists, so the branch in onClick
        // that reads invoice never sees null.
        if (invoice != null) {
            mTitleBar.setRightText("生成消费记录");
            mTitleBar.textviewRight.setOnClickListener(this);
        }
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
        if (v.getId() == R.id.textview_right) {
            ReqConsume consume = new ReqConsume();
            consume.setUserid(getEKuaiBaoApplication().getCurrentUserId());
            consume.setOrgid(getEKuaiBaoApplication().getOrgId());
            consume.setInvoice(invoice);
            // isinvoice is set to "1" together with the invoice object, id and number, linking the
            // new record to this invoice.
            consume.setIsinvoice("1");
            consume.setInvoiceid(invoice.getInvid());
            consume.setInvoiceno(invoice.getInvno());
            // The invoice total fills both invamount and actlamount, so the new record starts with
            // the actual amount equal to the invoice total.
            consume.setInvamount(invoice.getInvsumamt());
            consume.setActlamount(invoice.getInvsumamt());
            Intent intent = new Intent(this, ConsumptionRecordActivity.class);
            intent.putExtra("intent_data", consume);
            intent.putExtra("isImport", getIntent().getBooleanExtra("isImport", false));
            // This screen is not finished, so back from the record page returns here.
            startActivity(intent);
        } else {
            finish();
        }
    }
}
