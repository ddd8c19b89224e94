/*
 * Fetches payer information on refresh and can request a payer QR code. buildRequest calls
 * getPayer, and showPayerQrCode sends its own request directly. This class stores nothing from
 * either reply: onDataReceived is empty and handleModel returns false.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 更新收付款人信息
 */
public class SettingSavePresenter extends BaseManager<EKuaiBaoRequest> {

    public SettingSavePresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // The id that getPayer returns is handed back as this refresh's request id.
        return api.getPayer(this);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return 0;
    }

    @Override
    protected boolean handleModel(int dataType, IBaseModel model) {
        return false;
    }

    @Override
    protected void putRequestType(int dataType, Intent intent) {

    }

    @Override
    protected void onRequestError(int requestType, VolleyError error) {

    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    /**
     * Requests the payer QR code for the given payer id and type.
     */
    public void showPayerQrCode(String payId, String type) {
        // The request id from showPayerQrCode is discarded, so this request cannot be told apart
        // by its id here.
        api.showPayerQrCode(this, payId, type);
    }
}
