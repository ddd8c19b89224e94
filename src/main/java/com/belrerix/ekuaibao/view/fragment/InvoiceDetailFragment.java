/*
 * Displays one invoice taken from the hosting activity's intent extras and handles taps on its
 * rows. createView fills each field, or hides its row when the value is empty. It parses the JSON
 * line-item data into inflated item rows. When the application reports QR mode, the payer name and
 * taxpayer-code rows also get status icons and colours chosen by the invoice's check code. When
 * the screen is opened from the taxpayer-code verification page, the verification result then
 * overrides the code-row settings. onClick relies on fields that only createView sets (invoice,
 * fpCode, fromPage, checkResult), so the view must be created before any click arrives. No
 * presenter is used: createManager returns null.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.OrgInfoPresenter;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.view.activity.ReadInvoiceFileActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.toast.ToastManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class InvoiceDetailFragment extends BaseFragment<OrgInfoPresenter> implements View.OnClickListener {

    /**
     * Read from the "invoice_data" extra; when it is null, every view keeps its layout defaults
     * and no click listener except the file button's is set.
     */
    private ReqInvoice invoice;
    /**
     * 查看发票文件时使用
     */
    private String fpCode;
    /**
     * Comes from the "orgName" extra and is shown with a prefix under the tax code for check code
     * "1000", or on the verification page when the result is 1.
     */
    private String orgName = null;
    /**
     * From the "isCheckCodeGood" extra; a missing extra also yields 0, so absence is handled
     * exactly like a result of 0.
     */
    private int checkResult;
    /**
     * Compared with "VerifyTaxpayerCodeActivity" both here and in onClick to switch on the
     * verification-result display and toasts.
     */
    private String fromPage;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_invoice_detail, null);
        TextView invoiceHeaderTV = (TextView) view.findViewById(R.id.invoice_header);
        ImageView validatedImg = (ImageView) view.findViewById(R.id.invoice_validated);
        LinearLayout invoiceAmountLayout = (LinearLayout) view.findViewById(R.id.invoice_amount_layout);
        TextView invoiceAmountTV = (TextView) view.findViewById(R.id.invoice_amount);
        LinearLayout invoiceTaxLayout = (LinearLayout) view.findViewById(R.id.invoice_tax_layout);
        TextView invoiceTaxTV = (TextView) view.findViewById(R.id.invoice_tax);
        LinearLayout invoiceDataLayout = (LinearLayout) view.findViewById(R.id.invoice_data_layout);
        TextView invoiceDataTV = (TextView) view.findViewById(R.id.invoice_data);
        LinearLayout invoicePayer = (LinearLayout) view.findViewById(R.id.invoice_payer_layout);
        LinearLayout invoicePayerCodeLayout = (LinearLayout) view.findViewById(R.id.taxpayer_code_layout);
        TextView invoicePayerTV = (TextView) view.findViewById(R.id.invoice_payer);
        LinearLayout invoicePayee = (LinearLayout) view.findViewById(R.id.invoice_payee_layout);
        TextView invoicePayeeTV = (TextView) view.findViewById(R.id.invoice_payee);
        LinearLayout invoiceCodeLayout = (LinearLayout) view.findViewById(R.id.invoice_code_layout);
        TextView invoiceCodeTV = (TextView) view.findViewById(R.id.invoice_code);
        LinearLayout invoiceNumLayout = (LinearLayout) view.findViewById(R.id.invoice_num_layout);
        TextView invoiceNumTV = (TextView) view.findViewById(R.id.invoice_num);
        LinearLayout invoiceItemLayout = (LinearLayout) view.findViewById(R.id.invoice_item_layout);
        LinearLayout invoiceItem = (LinearLayout) view.findViewById(R.id.invoice_item);
        TextView tvReadPdf = (TextView) view.findViewById(R.id.tv_readPdf);
        TextView payerCodeTV = (TextView) view.findViewById(R.id.taxpayer_code);
        TextView payerCodeToTaxNameTV = (TextView) view.findViewById(R.id.to_tax_code_tv);
        TextView payerNameToTaxNameTV = (TextView) view.findViewById(R.id.to_tax_name_tv);
        tvReadPdf.setOnClickListener(this);

        // All extras are read again each time the view is created, so the fields always reflect
        // the current intent.
        invoice = (ReqInvoice) getActivity().getIntent().getSerializableExtra("invoice_data");
        orgName = getActivity().getIntent().getStringExtra("orgName");
        checkResult= getActivity().getIntent().getIntExtra("isCheckCodeGood",0);
        // payCode is used only on the verification page, where it replaces the invoice's own tax
        // number in the code row.
        String payCode=getActivity().getIntent().getStringExtra("editCode");
        fromPage = getActivity().getIntent().getStringExtra("from");
        // Kept in a field so the file button's click can pass it on; it stays null when there is
        // no invoice.
        fpCode = invoice != null ? invoice.getFpcode() : null;

        if (invoice != null) {
            // The file button is shown only for a non-empty source other than "50".
            if (!StringUtils2.isEmpty(invoice.getSource()) && !invoice.getSource().equals("50"))
                tvReadPdf.setVisibility(View.VISIBLE);
            else
                tvReadPdf.setVisibility(View.GONE);
            if (!StringUtils2.isEmpty(invoice.getInvtype())) {
                invoiceHeaderTV.setText(InvoiceUtils.getInvoiceTypeName(getActivity(), invoice.getInvtype()));
            }

            // The verified badge appears only when isverify is exactly 1.
            if (invoice.getIsverify() == 1) {
                validatedImg.setVisibility(View.VISIBLE);
            } else {
                validatedImg.setVisibility(View.GONE);
            }

            // Non-empty amounts are formatted and prefixed with "¥ "; an empty amount hides the
            // whole row, not just the value.
            if (!StringUtils2.isEmpty(invoice.getInvsumamt())) {
                invoiceAmountTV.setText("¥ " + StringUtils2.formatAmount(invoice.getInvsumamt()));
            } else {
                invoiceAmountLayout.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(invoice.getInvtaxamt())) {
                invoiceTaxTV.setText("¥ " + StringUtils2.formatAmount(invoice.getInvtaxamt()));
            } else {
                invoiceTaxLayout.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(invoice.getInvdate())) {
                try {
                    // An all-digit string is taken as epoch milliseconds, and any other text is
                    // parsed with the "yyyy-MM-dd HH:mm:ss" pattern. Both paths end in
                    // formatDate(long), and any exception along the way hides the date row instead
                    // of failing.
                    if (StringUtils2.isNumeric(invoice.getInvdate())) {
                        invoiceDataTV.setText(DateUtils.formatDate(Long.valueOf(invoice.getInvdate())));
                    } else {
                        Date date = DateUtils.parse(invoice.getInvdate(), "yyyy-MM-dd HH:mm:ss");
                        invoiceDataTV.setText(DateUtils.formatDate(date.getTime()));
                    }
                } catch (Exception e) {
                    invoiceDataLayout.setVisibility(View.GONE);
                }
            } else {
                invoiceDataLayout.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(invoice.getPayer())) {
                invoicePayerTV.setText(invoice.getPayer());
            } else {
                invoicePayer.setVisibility(View.GONE);
            }
            // Unlike the other fields, the payer tax number is set without an empty check, so its
            // row is never hidden here.
            payerCodeTV.setText(invoice.getPayertaxno());
            if (!StringUtils2.isEmpty(invoice.getPayee()))
                invoicePayeeTV.setText(invoice.getPayee());
            else
                invoicePayee.setVisibility(View.GONE);
            if (!StringUtils2.isEmpty(invoice.getInvcode()))
                invoiceCodeTV.setText(invoice.getInvcode());
            else {
                invoiceCodeLayout.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(invoice.getInvno()))
                invoiceNumTV.setText(invoice.getInvno());
            else {
                invoiceNumLayout.setVisibility(View.GONE);
            }

            if (!StringUtils2.isEmpty(invoice.getItemdata())) {
                List<Object> items = null;
                try {
                    // A parse failure is turned into an empty array, so malformed item data hides
                    // the section exactly as empty data does.
                    items = JSON.parseArray(invoice.getItemdata());
                } catch (Exception e) {
                    items = new JSONArray();
                }
                if (items == null || items.size() <= 0) {
                    invoiceItemLayout.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = null;
                        // An element may be a JSON object or a string holding one, which is parsed
                        // again; elements of any other type are skipped without adding a row.
                        if (items.get(i) instanceof String) {
                            item = JSON.parseObject((String) items.get(i));
                        } else if (items.get(i) instanceof JSONObject) {
                            item = (JSONObject) items.get(i);
                        } else
                            continue;
                        View view1 = LayoutInflater.from(getActivity())
                                .inflate(R.layout.fragment_invoice_detail_item,
                                        null);
                        TextView itemHeaderTV = (TextView) view1
                                .findViewById(R.id.item_header);
                        TextView itemConent1TV = (TextView) view1
                                .findViewById(R.id.item_content1);
                        TextView itemConent2TV = (TextView) view1
                                .findViewById(R.id.item_content2);
                        TextView itemConent3TV = (TextView) view1
                                .findViewById(R.id.item_content3);
                        View divider = view1.findViewById(R.id.divider);
                        // The divider above a row is hidden only for array index 0, so it
                        // separates each later item row from the one above it.
                        if(i == 0) divider.setVisibility(View.GONE);
                        String number = String.valueOf(item.get("number"));
                        // The quantity goes through BigDecimal and is truncated to an int; e.g.
                        // "2.0" gives the suffix "  ×2" and "1.5" gives "  ×1".
                        number = StringUtils2.isEmpty(number) ? "" : "  ×" + new BigDecimal(
                                number).intValue();

                        itemHeaderTV.setText("" + item.get("name") + number);
                        itemConent1TV.setText(StringUtils2.formatAmount(String
                                .valueOf(item.get("amount"))));
                        // A present taxRate is shown as given with "%" appended (6 becomes "6%");
                        // a missing one shows "0%".
                        if (item.get("taxRate") != null) {
                            itemConent2TV.setText(item.getString("taxRate")
                                    + "%");
                        } else {
                            itemConent2TV.setText("0%");
                        }
                        itemConent3TV.setText(StringUtils2.formatAmount(String.valueOf(item
                                .get("tax"))));

                        invoiceItem.addView(view1);
                    }
                }

            }  else {
                invoiceItemLayout.setVisibility(View.GONE);
            }

            // Everything from here on, including the payer click listeners, applies only when the
            // application reports QR mode.
            if (EKuaiBaoApplication.getInstance().isQR()) {
                // The matched name and matched tax-number rows are each shown only when that value
                // is non-empty.
                if (!StringUtils2.isEmpty(invoice.getMatchname())) {
                    payerNameToTaxNameTV.setText(invoice.getMatchname());
                    payerNameToTaxNameTV.setVisibility(View.VISIBLE);
                } else {
                    payerNameToTaxNameTV.setVisibility(View.GONE);
                }
                if (!StringUtils2.isEmpty(invoice.getMatchtaxno())) {
                    payerCodeToTaxNameTV.setText(invoice.getMatchtaxno());
                    payerCodeToTaxNameTV.setVisibility(View.VISIBLE);
                } else {
                    payerCodeToTaxNameTV.setVisibility(View.GONE);
                }

                // setCompoundDrawables draws nothing without bounds, so each icon is given bounds
                // equal to its minimum size before it is used.
                Drawable trueDrawable = getActivity().getResources().getDrawable(R.drawable.invoice_validated);
                trueDrawable.setBounds(0, 0, trueDrawable.getMinimumWidth(), trueDrawable.getMinimumHeight());
                Drawable redDrawable = getActivity().getResources().getDrawable(R.drawable.expire_notice_red);
                redDrawable.setBounds(0, 0, redDrawable.getMinimumWidth(), redDrawable.getMinimumHeight());
                Drawable yellowDrawable = getActivity().getResources().getDrawable(R.drawable.expire_notice);
                yellowDrawable.setBounds(0, 0, yellowDrawable.getMinimumWidth(), yellowDrawable.getMinimumHeight());

                // The check code picks the icons for the name and code rows. A red icon comes with
                // red text, and the branches that use the yellow icon on the code row also replace
                // its text with the taxpayer_code_no string. A null or unlisted code leaves both
                // rows unchanged.
                if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("0000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, trueDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, trueDrawable, null);
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("1000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, redDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, trueDrawable, null);
                    invoicePayerTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                    if (orgName != null) {
                        payerCodeToTaxNameTV.setVisibility(View.VISIBLE);
                        payerCodeToTaxNameTV.setText("对应税号 " + orgName);
                    }
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("2000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, trueDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, redDrawable, null);
                    payerCodeTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("3000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, trueDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, yellowDrawable, null);
                    payerCodeTV.setText(R.string.taxpayer_code_no);
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("4000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, redDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, redDrawable, null);
                    invoicePayerTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                    payerCodeTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("5000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, redDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, yellowDrawable, null);
                    invoicePayerTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                    payerCodeTV.setText(R.string.taxpayer_code_no);
                } else if (invoice.getCheckcode() != null && invoice.getCheckcode().equals("7000")) {
                    invoicePayerTV.setCompoundDrawables(null, null, yellowDrawable, null);
                    payerCodeTV.setCompoundDrawables(null, null, yellowDrawable, null);
                }
                /**
                 * 来自纳税人识别号校验页面时显示校验结果
                 */
                if (fromPage != null && fromPage.equals("VerifyTaxpayerCodeActivity")) {
                    // This block runs after the check-code branch, so on the verification page the
                    // edited code and the result icon replace whatever that branch set on the code
                    // row.
                    payerCodeTV.setText(payCode);
                    if (checkResult == 1) {
                        // With result 1, the buyer name is shown only when orgName exists and the
                        // check code is "5000"; otherwise that row is hidden.
                        if (orgName != null&&(invoice.getCheckcode() != null && invoice.getCheckcode().equals("5000"))) {
                            payerCodeToTaxNameTV.setVisibility(View.VISIBLE);
                            payerCodeToTaxNameTV.setText("对应购买方 " + orgName);
                        } else {
                            payerCodeToTaxNameTV.setVisibility(View.GONE);
                        }

                        payerCodeTV.setCompoundDrawables(null, null, trueDrawable, null);
                    } else if (checkResult == 0) {
                        payerCodeTV.setCompoundDrawables(null, null, redDrawable, null);
                        payerCodeTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.C_FFFF7C7C));
                    } else if (checkResult ==2){
                        payerCodeTV.setText(R.string.taxpayer_code_no);
                        payerCodeTV.setCompoundDrawables(null, null, yellowDrawable, null);
                    }

                }

                // These taps are routed to onClick, where they show the invoice's own messages or
                // the verification toasts.
                invoicePayer.setOnClickListener(this);
                invoicePayerCodeLayout.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public OrgInfoPresenter createManager(EKuaiBaoRequest request) {
        // No presenter is created, so this fragment issues no requests of its own.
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
        // Only the three ids registered in createView are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_readPdf:
                Intent intent = new Intent(getActivity(), ReadInvoiceFileActivity.class);
                // Passes the fpcode captured in createView, which may be null.
                intent.putExtra("fpcode", fpCode);
                startActivity(intent);
                break;
            case R.id.invoice_payer_layout:
                // Nothing is shown when the invoice has no name message.
                if (!StringUtils2.isEmpty(invoice.getNamemessage()))
                    ToastManager.peekInstance().showToast(invoice.getNamemessage(), 0);
                break;
            case R.id.taxpayer_code_layout:
                // On the verification page, the toast depends only on checkResult, and the break
                // skips the invoice's own code message; any other result value shows nothing.
                if (fromPage != null && fromPage.equals("VerifyTaxpayerCodeActivity")) {
                    if (checkResult == 2)
                        ToastManager.peekInstance().showToast("该发票纳税人识别号在国税系统查询不到", 0);
                    else if (checkResult == 1)
                        ToastManager.peekInstance().showToast("校验正确，和公司纳税人识别号结果一致", 0);
                    else if(checkResult==0)
                        ToastManager.peekInstance().showToast("纳税人识别号与企业开票信息不匹配", 0);
                    break;

                }

                // Outside the verification page, the invoice's own code message is shown when it
                // is non-empty.
                if (!StringUtils2.isEmpty(invoice.getNomessage()))
                    ToastManager.peekInstance().showToast(invoice.getNomessage(), 0);
                break;
        }
    }


}
