/*
 * Builds the 12306 requests: the call number chooses the URL and the response model, and only call
 * 1 is sent as GET. The cookie argument becomes the Cookie header. Call 1 has no model, so it is
 * built with a null parser and its answer reaches the callback unparsed. The host is read from the
 * system property ekb.12306 each time and defaults to the public 12306 site.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.TP_12306CheckRandModel;
import com.belrerix.ekuaibao.json.response.TP_12306LoginModel;
import com.belrerix.ekuaibao.json.response.TP_12306ResponseModel;
import com.belrerix.ekuaibao.json.response.TP_12306_UnTicktesResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

/**
 * Requests to 12306: 1 the captcha image (raw answer), 2 the captcha check, 3 login, 4 issued
 * tickets, 5 unpaid orders. The session cookie is sent with each.
 */
public class TrainTicketRequests {

    public static MultipartRequest<IBaseModel> execute(AbstractRequestCallback<IBaseModel> callback, HashMap<String, String> params, int type, String cookie) {
        Class<? extends IBaseModel> model = getModelClass(type);
        // The test is on the model rather than on the type, so any call without a model, not just
        // call 1, gets a null parser.
        MultipartRequest request = RequestFactory.createRequest(type == 1 ? "GET_METHOD" : "POST_METHOD", getUrl(type), params,
                model == null ? null : new ResponseParser(model), callback);
        HashMap<String, String> headers = new HashMap<>();
        // A null cookie, as loadCount passes, is sent as an empty Cookie header instead of leaving
        // the header out.
        headers.put("Cookie", cookie == null ? "" : cookie);
        request.setCustomHeaders(headers);
        return request;
    }

    protected static String getUrl(int type) {
        // Numbers outside 1 to 5 get no URL, not even the host.
        String value = "";
        String host = System.getProperty("ekb.12306", "https://kyfw.12306.cn");
        switch (type) {
            case 1:
                value = host + "/otn/passcodeNew/getPassCodeNew";
                break;
            case 2:
                value = host + "/otn/passcodeNew/checkRandCodeAnsyn";
                break;
            case 3:
                value = host + "/otn/login/loginAysnSuggest";
                break;
            case 4:
                value = host + "/otn/queryOrder/queryMyOrder";
                break;
            case 5:
                value = host + "/otn/queryOrder/queryMyOrderNoComplete";
                break;
            default:
                break;
        }
        return value;
    }

    protected static Class<? extends IBaseModel> getModelClass(int type) {
        switch (type) {
            case 2:
                return TP_12306CheckRandModel.class;
            case 3:
                return TP_12306LoginModel.class;
            case 4:
                return TP_12306ResponseModel.class;
            case 5:
                return TP_12306_UnTicktesResponseModel.class;
            default:
                // Call 1 and any unknown number have no model.
                return null;
        }
    }
}
