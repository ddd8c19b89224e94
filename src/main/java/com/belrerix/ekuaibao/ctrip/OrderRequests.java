/*
 * Builds requests for an order flow keyed by type code: 1 and 2 hit the verification-code
 * endpoints, 3 fetches order history, and 4 fetches one order's detail. For type 4 the url
 * argument is not an address but a short code. getModelClass and getUrl both compare it
 * case-insensitively to pick the response model and the endpoint, so their branches must stay in
 * step. execute then chooses a header set by type and tags every request with 1.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_1;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_3;
import com.belrerix.ekuaibao.json.response.TP_GetOrderDetailResponseModel_4;
import com.belrerix.ekuaibao.json.response.TP_GetOrderListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_SendCaptchaResponseModel;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;
import java.util.Locale;

public class OrderRequests {

    /**
     * Forwards a null url. For type 4 that means there is no detail code, which yields an empty
     * endpoint and a null model.
     */
    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {

        return execute(callback, params, type, null);
    }

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String url) {
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type, url), params, new ResponseParser(getModelClass(type, url)), callback);
        // Type 3 gets the app header set, while types 1, 2, 4 and unknown codes get the web set.
        if (type == 3) {//滴滴出行
            request.setCustomHeaders(getAppHeaders());
        } else {
            request.setCustomHeaders(getWebHeaders());
        }
        // Every request built here carries the same tag value 1, whatever its type.
        request.setRequestTag(1);
        return request;
    }

    /**
     * Types 1, 3 and 4 fall through to GET; type 2 and unknown codes use POST.
     */
    protected static String getMethod(int type) {
        //Get方式或POST方式
        switch (type) {
            case 1:
            case 3:
            case 4://Get方式
                return "GET_METHOD";
            default:
                return "POST_METHOD";
        }
    }

    /**
     * 获取需要设置的请求头
     */
    protected static HashMap<String, String> getAppHeaders() {
        // Sends the same X-Requested-With and Cookie values as getWebHeaders; only the User-Agent
        // differs.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "com.tencent.mm");
        headers.put("Cookie", "current=orderinfo;token=YOUR_TOKEN;phone=13800000000");
        headers.put("User-Agent", "OneTravel/4.2.0 (iPhone; iOS 9.2.1; Scale/2.00)");
        return headers;
    }

    protected static HashMap<String, String> getWebHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "com.tencent.mm");
        headers.put("Cookie", "current=orderinfo;token=YOUR_TOKEN;phone=13800000000");
        headers.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_2_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13D15 MicroMessenger/6.3.9 NetType/WIFI Language/zh_CN");
        return headers;
    }

    /**
     * Matching upper-cases the code with Locale.CHINA first, so "twc9pq==" becomes "TWC9PQ==" and
     * selects TP_GetOrderDetailResponseModel_1. Two distinct codes share model _1. A type 4 call
     * with an empty or unrecognised code falls through to null, as do unknown types.
     */
    protected static Class<? extends IBaseModel> getModelClass(int type, String url) {
        switch (type) {
            case 1:
                return TP_SendCaptchaResponseModel.class;
            case 2:
                return TP_CheckCaptchaResponseModel.class;
            case 3:
                return TP_GetOrderListResponseModel.class;
            case 4:
                // The comparisons below run only when this check passes; toUpperCase would throw
                // on a null url.
                if (!StringUtils2.isEmpty(url)) {
                    if (url.toUpperCase(Locale.CHINA).equals("TWC9PQ==")) {
                        return TP_GetOrderDetailResponseModel_1.class;
                    } else if (url.toUpperCase(Locale.CHINA).equals("TKE9PQ==")) {
                        return TP_GetOrderDetailResponseModel_1.class;
                    } else if (url.toUpperCase(Locale.CHINA).equals("TXC9PQ==")) {
                        return TP_GetOrderDetailResponseModel_3.class;
                    } else if (url.toUpperCase(Locale.CHINA).equals("TVE9PQ==")) {
                        return TP_GetOrderDetailResponseModel_4.class;
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Mirrors the branches of getModelClass: each detail code maps to an endpoint, and the two
     * codes that share model _1 also share one endpoint. An unknown type, an empty url or an
     * unmatched code leaves value as an empty string.
     */
    protected static String getUrl(int type, String url) {
        String value = "";
        switch (type) {
            case 1:
                value = "http://pay.xiaojukeji.com/api/v2/p_getsmscode";
                break;
            case 2:
                value = "http://pay.xiaojukeji.com/api/v2/weixinapi/p_login";
                break;
            case 3:
                value = "http://common.diditaxi.com.cn/comm/api/gethistory";
                break;
            case 4:
                if (!StringUtils2.isEmpty(url)) {
                    if (url.toUpperCase(Locale.CHINA).equals("TWC9PQ==")) {
                        value = "http://api.udache.com/gulfstream/api/v1/passenger/pGetOrderDetail";
                    } else if (url.toUpperCase(Locale.CHINA).equals("TKE9PQ==")) {
                        value = "http://api.udache.com/gulfstream/api/v1/passenger/pGetOrderDetail";
                    } else if (url.toUpperCase(Locale.CHINA).equals("TXC9PQ==")) {
                        value = "http://api.didialift.com/beatles/api/passenger/order/getinfo";
                    } else if (url.toUpperCase(Locale.CHINA).equals("TVE9PQ==")) {
                        value = "http://api.diditaxi.com.cn/api/v2/p_getorderdetail";
                    }
                }
                break;
            default:
                break;
        }
        return value;
    }
}
