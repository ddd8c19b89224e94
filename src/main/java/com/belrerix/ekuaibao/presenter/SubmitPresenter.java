package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

import java.io.File;

/**
 * Thin wrapper that forwards each call to the request API with this presenter as receiver; the
 * method names do not describe the calls they make.
 */
public class SubmitPresenter extends BaseManager<EKuaiBaoRequest> {

    public SubmitPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean handleModel(int type, IBaseModel model) {
        return false;
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {

    }

    @Override
    protected int requestPage(int page, String pageString) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return 0;
    }

    @Override
    protected void putRequestType(int type, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    public void requestDetail(String token) {
        api.sendFapiaoCaptcha(this, token);
    }

    public void containsValue(String url, String token) {
        api.loginFapiao(this, url, token);
    }

    public void setFlag(String url, boolean isTest) {
        api.openFapiaoH5(this, url, isTest);
    }

    public void clearFlag(String url, boolean isTest) {
        api.selectInvoice(this, url, isTest);
    }

    public void setFlagDefault(String url, boolean isTest) {
        setFlagValue(url, null, isTest);
    }

    public void setFlagValue(String url, String data, boolean isTest) {
        // 1001 is the request type tag passed with the call; setFlagDefault sends the same call
        // with null data.
        api.fapiaoQrLogin(this, 1001, url, data, isTest);
    }

    public void submitForm(String a, String b, String c, String d) {
        // Shares type tag 2001 with submitFormFull; saveForm and saveFormFull send the same two
        // calls under tag 3001 instead.
        api.fapiaoQrSubmit(this, 2001, a, b, c, d);
    }

    public void submitFormFull(String a, String b, String c, String d, String e, String f, String g) {
        api.fapiaoQrCode(this, 2001, a, b, c, d, e, f, g);
    }

    public void saveForm(String a, String b, String c, String d) {
        api.fapiaoQrSubmit(this, 3001, a, b, c, d);
    }

    public void saveFormFull(String a, String b, String c, String d, String e, String f, String g) {
        api.fapiaoQrCode(this, 3001, a, b, c, d, e, f, g);
    }

    public void uploadForm(String a, String b, String c, String d) {
        // Each method below forwards its arguments unchanged, in the same order, to the call it
        // wraps.
        api.getFapiaoList(this, a, b, c, d);
    }

    public void updateStatus(String a, String b) {
        api.getYongyouInvoiceList(this, a, b);
    }

    public void updateStatusDetail(String a, String b, String c) {
        api.getFptInvoiceDetail(this, a, b, c);
    }

    public void removeItem(String a) {
        api.getYongyouInvoiceDetail(this, a);
    }

    public void cancelItem(String a) {
        api.downloadPdf(this, a);
    }

    public void cancelAll() {
        api.getFptLoginUrl(this);
    }

    public void clearAll() {
        api.getYongyouLoginUrl(this);
    }

    public void uploadFile(File file) {
        api.uploadPdf(this, file);
    }

    public void fetchDetail(String detail) {
        api.getWeChatInvoiceDetail(this, detail);
    }
}
