/*
 * Gives a caller one object for the invoice requests: captcha and login, H5 and invoice selection,
 * QR login, form submit and save, list and detail queries, PDF download and upload, and login
 * URLs. Every BaseManager override is empty or returns a constant (0, or false for handleModel),
 * so none of them acts on a reply.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

import java.io.File;

/**
 * Thin wrapper that forwards each call to the request API with this presenter as receiver; each
 * method is named after the call it makes, except submitForm/saveForm and
 * submitFormFull/saveFormFull, which share a call and differ only in the type tag.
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
        // Returns 0 here where SimplePresenter returns -1; no code in this class reads the value.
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

    public void sendFapiaoCaptcha(String mobile) {
        api.sendFapiaoCaptcha(this, mobile);
    }

    public void loginFapiao(String mobile, String capt) {
        api.loginFapiao(this, mobile, capt);
    }

    public void openFapiaoH5(String mobile, boolean isMulti) {
        api.openFapiaoH5(this, mobile, isMulti);
    }

    public void selectInvoice(String mobile, boolean isMulti) {
        api.selectInvoice(this, mobile, isMulti);
    }

    /**
     * isTest fills the isQr parameter of fapiaoQrLogin.
     */
    public void setFlagDefault(String url, boolean isTest) {
        fapiaoQrLogin(url, null, isTest);
    }

    public void fapiaoQrLogin(String qr, String fphm, boolean isQr) {
        // 1001 is the request type tag passed with the call; setFlagDefault sends the same call
        // with null fphm.
        api.fapiaoQrLogin(this, 1001, qr, fphm, isQr);
    }

    public void submitForm(String a, String b, String c, String d) {
        // 2001 is shared with submitFormFull and 3001 with the save pair, so the tag separates
        // submit from save while the API method separates short form from full.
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

    /**
     * All four values are forwarded unchanged; state is not checked here.
     */
    public void getFapiaoList(String phone, String authorizeCode, String redirectUrl, String state) {
        api.getFapiaoList(this, phone, authorizeCode, redirectUrl, state);
    }

    public void getYongyouInvoiceList(String authorizeCode, String redirectUrl) {
        api.getYongyouInvoiceList(this, authorizeCode, redirectUrl);
    }

    public void getFptInvoiceDetail(String phone, String data, String isImport) {
        api.getFptInvoiceDetail(this, phone, data, isImport);
    }

    public void getYongyouInvoiceDetail(String data) {
        api.getYongyouInvoiceDetail(this, data);
    }

    public void downloadPdf(String fpCode) {
        api.downloadPdf(this, fpCode);
    }

    public void getFptLoginUrl() {
        api.getFptLoginUrl(this);
    }

    public void getYongyouLoginUrl() {
        api.getYongyouLoginUrl(this);
    }

    /**
     * The File object itself goes to the API, not a path string; reading the file is left to
     * uploadPdf.
     */
    public void uploadPdf(File cachePath) {
        api.uploadPdf(this, cachePath);
    }

    public void getWeChatInvoiceDetail(String cardInfo) {
        api.getWeChatInvoiceDetail(this, cardInfo);
    }
}
