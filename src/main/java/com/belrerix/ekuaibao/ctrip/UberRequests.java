/*
 * Builds POST requests for two type codes: 1 for a fixed endpoint parsed into
 * TP_UberResponseModel, and 2 for a ride list parsed into TP_GetRideListResponseModel. The caller
 * supplies the type 2 endpoint once and it is then kept in a static field, so later calls may pass
 * null and reuse it. Headers are a single fixed User-Agent.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_GetRideListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_UberResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

public class UberRequests {
    /**
     * Shared by all callers. It starts empty, so a type 2 request made before any non-null url has
     * been given yields an empty endpoint.
     */
    private static String rideListUrl = "";

    /**
     * Forwards a null url, so a type 2 request through this overload reuses the stored
     * rideListUrl.
     */
    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {

        return execute(callback, params, type, null);
    }

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String url) {
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type, url), params, new ResponseParser(getModelClass(type, url)), callback);
        request.setCustomHeaders(getHeaders());
        return request;
    }

    protected static String getMethod(int type) {
        //Post方式
        return "POST_METHOD";

    }

    /**
     * 获取需要设置的请求头
     */
    protected static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "client/android/2.91.3");
        return headers;
    }

    protected static Class<? extends IBaseModel> getModelClass(int type, String url) {
        switch (type) {
            case 1:
                return TP_UberResponseModel.class;
            case 2:
                return TP_GetRideListResponseModel.class;
            default:
                break;
        }
        return null;
    }

    /**
     * For type 2, a non-null url replaces the stored value before it is read, while null keeps the
     * previous one. Other types leave the stored value unchanged, and unknown types return an
     * empty string.
     */
    protected static String getUrl(int type, String url) {
        String value = "";
        switch (type) {
            case 1:
                value = "https://cn-pek1.uber.com.cn/";
                break;
            case 2:
                if (url != null) {
                    rideListUrl = url;
                }
                value = rideListUrl;
                break;
            default:
                break;
        }
        return value;
    }
}
