/*
 * Asks the user for a taxpayer code and accepts it only when it equals the payer code of one of
 * the organisation payers passed in the intent. findView reads the invoice, the payer list and the
 * import flag from the extras and wires up the verify button, and onClick performs the check. On a
 * match with an invoice present, the code is written into the invoice and InvoiceQRSuccessActivity
 * is started with the invoice and the matched payer's name. In both outcomes this screen then
 * finishes.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqOrgPayer;
import com.belrerix.ekuaibao.presenter.SimplePresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.util.List;

/**
 * 输入纳税人识别号: the invoice came back without the payer's tax number ("invoice_data"), so the
 * user enters it; it must be one of the company's invoice titles ("reqOrgPaysers"). The invoice
 * then goes on to InvoiceQRSuccessActivity with that number.
 */
public class VerifyTaxpayerCodeActivity extends BaseActivity<SimplePresenter> implements View.OnClickListener {
    private EditText codeEdit;
    private ReqInvoice invoice;
    private List<ReqOrgPayer> orgPayers;
    private boolean isImport;

    @Override
    public SimplePresenter createManager(EKuaiBaoRequest request) {
        return new SimplePresenter(this, request);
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
    @SuppressWarnings("unchecked")
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle("验证纳税人识别号");
        // Any of these extras may be absent: invoice and orgPayers are then null, which onClick
        // handles, and isImport defaults to false and is passed on unchanged.
        invoice = (ReqInvoice) getIntent().getSerializableExtra("invoice_data");
        orgPayers = (List<ReqOrgPayer>) getIntent().getSerializableExtra("reqOrgPaysers");
        isImport = getIntent().getBooleanExtra("isImport", false);
        codeEdit = (EditText) view.findViewById(R.id.edit_taxpayer_code);
        view.findViewById(R.id.btn_verify_taxpayer).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_taxpayer;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // This activity is also the listener of the title bar's back image, so any view other than
        // the verify button means go back.
        if (v.getId() != R.id.btn_verify_taxpayer) {
            finish();
            return;
        }
        // Trimming first makes input of only spaces count as empty and stops surrounding spaces
        // from breaking the match.
        String code = codeEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(code)) {
            ToastManager.peekInstance().showToast("请输入纳税人识别号", 0);
            return;
        }
        // The comparison ignores case, and the first payer whose code matches wins and supplies
        // orgName; for example "91abc" matches a payer whose code is "91ABC". A null payer list
        // matches nothing, so the mismatch toast is shown.
        boolean matched = false;
        String orgName = null;
        if (orgPayers != null) {
            for (ReqOrgPayer payer : orgPayers) {
                if (code.equalsIgnoreCase(payer.getPayercode())) {
                    matched = true;
                    orgName = payer.getPayername();
                    break;
                }
            }
        }
        if (!matched) {
            ToastManager.peekInstance().showToast("纳税人识别号与公司开票信息不符", 0);
            return;
        }
        // Without an invoice there is nothing to pass on, so only a success toast is shown.
        if (invoice != null) {
            invoice.setPayertaxno(code);
            Intent intent = new Intent(this, InvoiceQRSuccessActivity.class);
            intent.putExtra("invoice_data", invoice);
            intent.putExtra("isImport", isImport);
            // the result screen shows the number given as checked, and the title it belongs to
            intent.putExtra("from", "VerifyTaxpayerCodeActivity");
            intent.putExtra("editCode", code);
            intent.putExtra("isCheckCodeGood", 1);
            intent.putExtra("orgName", orgName);
            startActivity(intent);
        } else {
            ToastManager.peekInstance().showToast("纳税人识别号验证成功", 0);
        }
        // Finishing after the next screen has started takes this screen off the back stack, so
        // pressing back on the result screen does not return here.
        finish();
    }
}
