/*
 * Loads app-wide configuration from the api and stores each kind of reply where the rest of the
 * app reads it: the database, the application object or AppPreferences. The load methods only send
 * requests. onDataReceived picks the branch by the reply's runtime type, so each reply updates
 * only its own setting, and a reply of any other type is ignored. Only loadAppOptions records its
 * id in refreshRequestId.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AppConfig;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.json.response.AndroidOptionsResponseModel;
import com.belrerix.ekuaibao.json.response.AppConfigResponseModel;
import com.belrerix.ekuaibao.json.response.DefDocFieldResponseModel;
import com.belrerix.ekuaibao.json.response.GetPartnerIdModel;
import com.belrerix.ekuaibao.json.response.MallCheckResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.interfaces.model.IBaseModel;

public class AppConfigPresenter extends BaseManager<EKuaiBaoRequest> {
    public AppConfigPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
    }

    @Override
    protected boolean handleModel(int requestId, IBaseModel model) {
        return false;
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return -1;
    }

    @Override
    protected void onRequestError(int requestId, VolleyError error) {

    }

    @Override
    protected void putRequestType(int requestId, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    /**
     * 获取平台配置列表
     */
    public void loadAppOptions() {
        refreshRequestId = api.getPayAppOptions(this);
    }

    public void loadAndroidOptions() {
        api.getAndroidOptions(AppConfigPresenter.this);
    }

    /**
     * 获取EkbPartnerId
     */
    public void loadPartnerId() {
        api.getPartnerId(AppConfigPresenter.this);
    }

    /**
     * 获取业务对象的审批单自定义字段
     */
    public void loadDefDocField() {
        api.getDefDocField(AppConfigPresenter.this);
    }

    /**
     * app是否开启商城或者获得商城的时效值
     */
    public void loadCheckMall() {
        api.checkMall(AppConfigPresenter.this);
    }

    @Override
    protected void onDataReceived(Intent intent) {
        // getData unwraps the reply carried by the intent; a null result matches no branch.
        Object res = BaseManager.getData(intent);
        if (res instanceof AppConfigResponseModel) {
            BaseList<AppConfig> object = ((AppConfigResponseModel) res).getObject();

            if (object != null) {
                // Writes to the database before handing the same list to the application object,
                // so the stored copy and the cached copy match. A null list leaves both unchanged.
                AppConfigOperator.saveAll(context, object);

                ((EKuaiBaoApplication) context.getApplicationContext()).setAppConfigs(object);
            }
        } else if (res instanceof GetPartnerIdModel) {
            String token = ((GetPartnerIdModel) res).getToken();
            // A null token keeps whatever token the application had already cached.
            if (token != null) {
                ((EKuaiBaoApplication) context.getApplicationContext()).setCachedToken(token);
            }
        } else if (res != null && res instanceof MallCheckResponseModel) {
            MallCheckResponseModel checkModel = (MallCheckResponseModel) res;
            // Falls back to 0 when either the object or its advanceRoute is missing, so every mall
            // check reply overwrites the stored day value.
            if ((checkModel.getObject() != null) && checkModel.getObject().getAdvanceRoute() != null) {
                AppPreferences.getInstance().setMallCheckDay(checkModel.getObject().getAdvanceRoute().getValue());
            } else {
                AppPreferences.getInstance().setMallCheckDay(0);
            }
        } else if (res instanceof AndroidOptionsResponseModel) {
            // What gets stored is the reply's message text, not an object field.
            String ak = ((AndroidOptionsResponseModel) res).getMessage();
            AppPreferences.getInstance().setMallBaiduOptions(ak);
        } else if (res instanceof DefDocFieldResponseModel) {
            DefDocFieldResponseModel responsModel = (DefDocFieldResponseModel) res;
            // Stores getObject() directly, whatever it holds.
            AppPreferences.getInstance().setDefDocField(responsModel.getObject());
        }
    }
}
