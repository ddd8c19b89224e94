/*
 * Builds HTTP requests for one backend whose host comes from the ekb.baoku system property,
 * falling back to a built-in default. execute looks up the method, endpoint, response model and
 * headers for an integer type code from 1 to 4, wraps the model class in a ResponseParser, and
 * hands everything to RequestFactory along with the caller's callback. Every helper is a pure
 * lookup with no shared state, so calls may come in any order.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_BaokuResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

public class BaokuRequests {

    /**
     * Convenience overload that forwards with a null url.
     */
    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type) {

        return execute(callback, params, type, null);
    }

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String url) {
        MultipartRequest request = RequestFactory.createRequest(getMethod(type), getUrl(type), params, new ResponseParser(getModelClass(type)), callback);
        request.setCustomHeaders(getHeaders(type));
        return request;

    }

    /**
     * Every type code, unknown ones included, yields the same POST marker string, which is passed
     * on to RequestFactory.
     */
    protected static String getMethod(int type) {
        //Post方式
        return "POST_METHOD";

    }

    /**
     * The property is read on every call, so changing it affects the next request built. Types 1
     * to 4 append a fixed path to the host; any other type leaves the endpoint as an empty string.
     */
    protected static String getUrl(int type) {
        String value = "";
        String host = System.getProperty("ekb.baoku", "http://116.213.94.149:9999");
        switch (type) {
            case 1:
                value = host + "/service/restManager/login";
                break;
            case 2:
                value = host + "/service/restManager/findAirOrderPojoList";
                break;
            case 3:
                value = host + "/service/restManager/queryTrainOrderList";
                break;
            case 4:
                value = host + "/service/restManager/queryHotelOrderList";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * All four known types share one response model. An unknown type returns null, which is passed
     * straight into the ResponseParser constructor.
     */
    protected static Class<? extends IBaseModel> getModelClass(int type) {
        switch (type) {
            case 1:
                return TP_BaokuResponseModel.class;
            case 2:
                return TP_BaokuResponseModel.class;
            case 3:
                return TP_BaokuResponseModel.class;
            case 4:
                return TP_BaokuResponseModel.class;
            default:
                break;
        }
        return null;
    }

    /**
     * A fresh map is built on each call, so the caller may modify it, and the type argument does
     * not change its contents.
     */
    protected static HashMap<String, String> getHeaders(int type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "terminal_ios/2.0.5 CFNetwork/758.2.8 Darwin/15.0.0");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        return headers;
    }
}
