/*
 * Fetches the payment methods on demand and saves them locally. buildRequest and requestPage send
 * nothing and return 0, so loadPayMethods is the only way to start a load. Its reply reaches
 * onDataReceived, which stores a non-null list through PayMethodOperator.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.json.response.GetPayMethodListResponseModel;

import java.util.List;

/**
 * 加载支付方式
 */
public class PayMethodPresenter extends BaseManager<EKuaiBaoRequest> {

    public PayMethodPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // Returns 0 and sends no request; refreshing does not load payment methods.
        return 0;
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return 0;
    }

    @Override
    protected void putRequestType(int dataType, Intent intent) {

    }

    @Override
    protected void onRequestError(int requestType, VolleyError error) {

    }

    public void loadPayMethods() {
        api.getPayMethods(this);
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj != null && obj instanceof GetPayMethodListResponseModel) {
            List<PayMethod> payMethods = ((GetPayMethodListResponseModel) obj).getObject();
            // A null list leaves the stored methods untouched; an empty list is still passed on to
            // be saved.
            if (payMethods != null) {
                PayMethodOperator.savePayMethods(context, payMethods);
            }
        }
    }
}
