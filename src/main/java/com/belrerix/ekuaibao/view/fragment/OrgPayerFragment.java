/*
 * Lists the organization's payer (billing) entries and, for a chosen payer, fetches a payment QR
 * code for either the WeChat or the other channel and shows it in a dialog. createView shows a
 * loading indicator keyed "ld" and sends the list request through SettingSavePresenter. Responses
 * arrive in onUpdateUi as intents carrying a serialized model, and the handler branches on the
 * model's type. onPayerSelected stores the payer and opens the channel dialog. That stored payer
 * supplies both the request id and the company name shown with the QR code.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.OrgPayerResponseModel;
import com.belrerix.ekuaibao.json.response.ShowQrCodeResponseModel;
import com.belrerix.ekuaibao.model.ReqOrgPayer;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SettingSavePresenter;
import com.belrerix.ekuaibao.view.adapter.OrgPayerAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.QrChannelDialog;
import com.belrerix.ekuaibao.view.dialog.QrCodeDialog;
import com.belrerix.ekuaibao.view.widget.EmptyView;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

public class OrgPayerFragment extends BaseFragment<SettingSavePresenter> implements AdapterView.OnItemClickListener, OrgPayerAdapter.OnPayerSelectListener {

    private OrgPayerAdapter adapter;
    private EmptyView emptyView;
    private QrCodeDialog qrCodeDialog;
    private QrChannelDialog payerDialog;
    private ReqOrgPayer reqOrgPayer;
    /**
     * Pay-type codes passed to showPayerQrCode: "2" for the WeChat option and "1" for the other
     * option.
     */
    private String payTypeWechat = "2";
    private String payTypeAlipay = "1";

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_org_payer, null);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        ListView listView = (ListView) view.findViewById(R.id.lv_org_payer);
        listView.setOnItemClickListener(this);
        adapter = new OrgPayerAdapter(getActivity());
        adapter.setListener(this);
        // The "ld" loading indicator is dismissed in onUpdateUi when a response is handled.
        getApp().showLoading(getContext(), R.string.loading, "ld");
        listView.setAdapter(adapter);
        presenter.prepareRequest();
        return view;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public SettingSavePresenter createManager(EKuaiBaoRequest request) {
        return new SettingSavePresenter(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null && BaseManager.getStatus2(intent)) {
            // The "qr_show" indicator is dismissed for any successful-status response, whatever
            // its payload.
            EKuaiBaoApplication.getInstance().dismissLoading("qr_show");
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null && serializable instanceof OrgPayerResponseModel) {
                getApp().dismissLoading("ld");
                OrgPayerResponseModel model = (OrgPayerResponseModel) serializable;
                // Code "100" means success. Any other code leaves both the list and the empty view
                // unchanged.
                if (model.getCode().equals("100")) {
                    if (model.getObject().size() > 0) {
                        adapter.setItems(model.getObject());
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setEmptyText(getString(R.string.no_billing_info_txt));
                    }
                }
            } else if (serializable != null && serializable instanceof ShowQrCodeResponseModel) {
                getApp().dismissLoading("ld");
                ShowQrCodeResponseModel model = (ShowQrCodeResponseModel) serializable;
                if (model.getCode().equals("100")) {
                    if (model.getObject() != null) {
                        // Any previous QR dialog is cancelled before a new one is created, so at
                        // most one is showing.
                        if (qrCodeDialog != null) {
                            qrCodeDialog.cancel();
                        }
                        qrCodeDialog = new QrCodeDialog(getActivity());
                        qrCodeDialog.show();
                        qrCodeDialog.setQrCode(String.valueOf(model.getObject()));
                        qrCodeDialog.setCancelable(true);
                        qrCodeDialog.setCanceledOnTouchOutside(true);
                        // The company name comes from the payer stored by onPayerSelected.
                        qrCodeDialog.setCompanyName(reqOrgPayer.getPayername());
                    }
                } else {
                    ToastManager.peekInstance().showToast(getString(R.string.get_qr_code_fail), Toast.LENGTH_SHORT);
                }
            } else {
                // A response whose payload is neither model type is reported as a network timeout.
                getApp().dismissLoading("ld");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the analytics hook runs here. Payer selection comes through the adapter's
        // OnPayerSelectListener instead.
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    @Override
    public void onPayerSelected(ReqOrgPayer reqOrgPayer) {
        this.reqOrgPayer = reqOrgPayer;
        showPayerDialog();
    }


    public void showPayerDialog() {
        // A new channel dialog is built on each call, and the field keeps the latest one so the
        // listener can dismiss it.
        payerDialog = new QrChannelDialog(getActivity());
        payerDialog.setListener(new QrChannelDialog.QrChannelListener() {
            @Override
            public void onWxQrSelected(QrChannelDialog dialog) {
                EKuaiBaoApplication.getInstance().showLoading(getContext(), R.string.loading ,"qr_show");
                // The payer id is sent as a string along with the WeChat pay type; the response is
                // handled in onUpdateUi.
                presenter.showPayerQrCode(String.valueOf(reqOrgPayer.getId()), payTypeWechat);
                payerDialog.dismiss();
            }

            @Override
            public void onOtherQrSelected(QrChannelDialog dialog) {
                EKuaiBaoApplication.getInstance().showLoading(getContext(), R.string.loading ,"qr_show");
                presenter.showPayerQrCode(String.valueOf(reqOrgPayer.getId()), payTypeAlipay);
                payerDialog.dismiss();
            }
        });
        payerDialog.show();
    }
}
