/*
 * Builds requests for an order service, choosing GET or POST, an endpoint and a parser for type
 * code 1 or 2. The application passed to execute is kept in a static field because getHeaders
 * takes no arguments and reads the login cookie from it, so execute must run before getHeaders.
 * The type 2 endpoint does not come from the url argument but from the public static url field,
 * which callers must set beforehand.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_JingDongResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

public class JingDongRequests {

    /**
     * Overwritten by every execute call, so callers with different applications see whichever one
     * was stored last.
     */
    private static EKuaiBaoApplication application;

    public static MultipartRequest<IBaseModel> execute(EKuaiBaoApplication application, AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {

        return execute(application, callback, params, type, null);
    }

    public static MultipartRequest<IBaseModel> execute(EKuaiBaoApplication application, AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String url) {
        // Must stay ahead of the getHeaders call below; otherwise the cookie lookup reads a null
        // or stale application.
        JingDongRequests.application = application;
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type, url), params, new ResponseParser(getModelClass(type, url)), callback);
        request.setCustomHeaders(getHeaders());
        return request;
    }

    /**
     * Only type 1 uses GET; type 2 and unknown codes use POST.
     */
    protected static String getMethod(int type) {
        //Get方式或POST方式
        switch (type) {
            case 1:
                return "GET_METHOD";
            default:
                return "POST_METHOD";
        }
    }

    /**
     * 获取需要设置的请求头
     */
    protected static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", application.getJdCookie());   //模拟登录用户
        headers.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_2_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13D15 Safari/601.1");
        return headers;
    }

    protected static Class<? extends IBaseModel> getModelClass(int type, String url) {
        switch (type) {
            case 1:
                return TP_JingDongResponseModel.class;
            case 2:
                return TP_JingDongResponseModel.class;
            default:
                break;
        }
        return null;
    }

    /**
     * Read by getUrl for type 2. The getUrl parameter of the same name hides this field, which is
     * why getUrl names it as JingDongRequests.url.
     */
    public static String url = "";
    /**
     * Type 1 builds its endpoint from the ekb.jd.home property or its default host plus a fixed
     * path. Unknown types give an empty string.
     */
    protected static String getUrl(int type, String url) {
        String value = "";
        switch (type) {
            case 1:
                value = System.getProperty("ekb.jd.home", "http://home.m.jd.com") + "/newAllOrders/newAllOrders.json";
                break;
            case 2:
                value = JingDongRequests.url;
                break;
            default:
                break;
        }
        return value;
    }
}
