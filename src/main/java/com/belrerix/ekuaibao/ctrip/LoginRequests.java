/*
 * Builds POST requests against a host taken from the ekb.dida system property or its default, for
 * two type codes: 1 for the login call and 2 for fetching a ride list. Each type maps to its own
 * endpoint path and response model, and every request carries the same two fixed headers. The
 * helpers hold no state, so calls can be made in any order.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_GetRideListResponseModel;
import com.belrerix.ekuaibao.json.response.TP_LoginResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

public class LoginRequests {
    /**
     * Convenience overload that forwards with a null url.
     */
    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {

        return execute(callback, params, type, null);
    }

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String url) {
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type, url), params, new ResponseParser(getModelClass(type, url)), callback);
        request.setCustomHeaders(getHeaders());
        return request;
    }

    /**
     * The same POST marker is returned for every type code.
     */
    protected static String getMethod(int type) {
        //Post方式
        return "POST_METHOD";

    }

    /**
     * 获取需要设置的请求头
     */
    protected static HashMap<String, String> getHeaders() {
        // The ddcinfo value is an opaque constant that goes unchanged with every request. A new
        // map is built on each call, so callers can change it without affecting later requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ddcinfo", "TyMGdobYOOiIXPCWZS1+lLNB7j7D6r6bOXaxVTI+stjxajVIgoDryasYW3ppXQ6kYNeH4atZayd7cW0Dmu5AX3VVakgQS5Tn3nM4KwZEQQUYXwIEk2Dkse2atkuOrl2kjHBjpJrhI3H+tK6nJjSpAIjYlcif6ftT3SQqPaG+Mj+Q+j4w4dSYrfyIn1UtPZFOmcO7dMrUg9ifwOz+bUq3QcneGFczGr0JhsSKWk+auRZFkQ5ZVsg9cocpBn9fIOBSI7vpgSaDWN4DK3fvWSrBVqF51Q6nQgTZ2C2ECkTUD77CGOD1VuCfrZTHAW0bNHsAEvpSX4WgdoF5qJGwKidSsVolObjZwtQo");
        headers.put("User-Agent", "Dalvik/1.6.0(Linux; U; Android 4.4.2; SAMSUNG-SM-N900A)");
        return headers;
    }

    /**
     * Type 1 parses into the login model and type 2 into the ride-list model. Other codes return
     * null, which leaves ResponseParser without a model class.
     */
    protected static Class<? extends IBaseModel> getModelClass(int type, String url) {
        switch (type) {
            case 1:
                return TP_LoginResponseModel.class;
            case 2:
                return TP_GetRideListResponseModel.class;
            default:
                break;
        }
        return null;
    }

    /**
     * Types outside 1 and 2 produce an empty endpoint string rather than an error.
     */
    protected static String getUrl(int type, String url) {
        String value = "";
        String host = System.getProperty("ekb.dida", "http://211.151.134.222:9010");
        switch (type) {
            case 1:
                value = host + "/V3/User/userLogin";
                break;
            case 2:
                value = host + "/V3/BookingPassenger/getBookingRideList";
                break;
            default:
                break;
        }
        return value;
    }
}
