/*
 * Builds the Ctrip mobile REST calls: a call number from 1 to 5 picks the method, URL, response
 * model and headers. execute joins them through RequestFactory with a ResponseParser for that
 * model. The host is read from the system property ekb.ctrip on every call and defaults to Ctrip's
 * mobile site, so it can be pointed elsewhere without a code change.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_CtripCheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.TP_CtripResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetCtripListResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

public class CtripRequests {

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type), params, new ResponseParser(getModelClass(type)), callback);
        request.setCustomHeaders(getHeaders(type));
        return request;
    }

    protected static String getMethod(int type) {
        // the client id is asked for with no parameters
        return type == 1 ? "GET_METHOD" : "POST_METHOD";
    }

    protected static String getUrl(int type) {
        // Call numbers outside 1 to 5 fall through with no URL at all, not even the host.
        String value = "";
        String host = System.getProperty("ekb.ctrip", "https://m.ctrip.com");
        switch (type) {
            case 1:
                value = host + "/restapi/soa2/10290/createclientid";
                break;
            case 2:
                value = host + "/restapi/soa2/12559/checkLoginRisk";
                break;
            case 3:
                value = host + "/restapi/soa2/12559/sendMessageByPhone";
                break;
            case 4:
                value = host + "/restapi/soa2/12559/loginByMobile";
                break;
            case 5:
                value = host + "/restapi/soa2/10098/GetOrderList";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Only login (4) and the order list (5) have their own models; calls 1 to 3 and any unknown
     * number share TP_CtripResponseModel.
     */
    protected static Class<? extends IBaseModel> getModelClass(int type) {
        switch (type) {
            case 4:
                return TP_CtripCheckCaptchaResponseModel.class;
            case 5:
                return TP_GetCtripListResponseModel.class;
            default:
                return TP_CtripResponseModel.class;
        }
    }

    protected static HashMap<String, String> getHeaders(int type) {
        HashMap<String, String> headers = new HashMap<>();
        // Every call, GET included, gets the same form-encoded header, so parameters go out as a
        // UTF-8 form.
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        return headers;
    }
}
