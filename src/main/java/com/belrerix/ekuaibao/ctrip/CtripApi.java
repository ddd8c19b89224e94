/*
 * Turns a site code into form parameters for one of the request builders in this package, then
 * adds the built request to the inherited request queue. Later calls need session values: the Didi
 * token, the Ctrip key, the 12306 key and username, and the Baoku account and key. They are read
 * from the application object at call time, and this class reads them but never stores them. The
 * 12306 calls map to the captcha image (loadCount), the captcha check (queryOrders 11), login
 * (queryWithSignature 11) and the order lists (queryPage 11 or 12). Every one of these except
 * loadCount sends the stored 12306 key as its Cookie.
 */
package com.belrerix.ekuaibao.ctrip;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestManager;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.interfaces.model.IBaseModel;

import java.util.HashMap;

/**
 * Sends the requests to third-party travel and order sites. The type picks the site and the call:
 * 1 Didi, 2 Dida, 4/5 JD (order list / redirect page), 8/9/10 Baoku (air/train/hotel; 8 also
 * logs in), 7 Ctrip, 11/12 12306 (issued / unpaid). Each call returns the request id, or -1 when
 * nothing is sent.
 */
public class CtripApi extends HttpStackWrapper {
    /**
     * Cast from the request manager's context, which must therefore be the EKuaiBaoApplication, or
     * the constructor throws ClassCastException; it supplies the session values the calls below
     * read.
     */
    private EKuaiBaoApplication app;

    public CtripApi(RequestManager requestManager) {
        super(requestManager);
        app = (EKuaiBaoApplication) requestManager.getContext();
    }

    /**
     * Every public call ends here: the id is read from the request, the request joins the queue,
     * and the id goes back to the caller; a null request is not queued and gives -1.
     */
    private int send(MultipartRequest<IBaseModel> request) {
        if (request == null) {
            return -1;
        }
        int requestId = request.getRequestId();
        requestQueue.add(request);
        return requestId;
    }

    /**
     * Asks for a verification code (Didi) sent to the phone.
     */
    public int queryOrders(AbstractRequestCallback<IBaseModel> callback, String phone, int type) {
        HashMap<String, String> params = new HashMap<>();
        // The phone goes in for every type, so the 12306 captcha check below also carries it
        // beside randCode.
        params.put("phone", phone);
        if (type == 1) {
            return send(OrderRequests.execute(callback, params, 1));
        } else if (type == 11) {
            // 12306: phone holds the positions picked on the captcha image
            params.put("randCode", phone);
            params.put("rand", "sjrand");
            // The check is 12306 call 2, sent with the stored 12306 key as its Cookie.
            return send(TrainTicketRequests.execute(callback, params, 2, app.get12306Key()));
        }
        return -1;
    }

    /**
     * Logs in with an account and a password or verification code.
     */
    public int queryOrdersByAccount(AbstractRequestCallback<IBaseModel> callback, String account, String password, int type) {
        HashMap<String, String> params = new HashMap<>();
        // The account always travels under the name "phone", whatever the site.
        params.put("phone", account);
        if (type == 1) {
            // Didi login: the SMS code goes to OrderRequests call 2.
            params.put("code", password);
            return send(OrderRequests.execute(callback, params, 2));
        } else if (type == 2) {
            params.put("password", password);
            return send(LoginRequests.execute(callback, params, 1));
        } else if (type == 7) {
            // Ctrip login by SMS code is Ctrip call 4, loginByMobile, parsed as
            // TP_CtripCheckCaptchaResponseModel.
            params.put("code", password);
            return send(CtripRequests.execute(callback, params, 4));
        }
        return -1;
    }

    /**
     * Loads one page of the order list of a site.
     */
    public int queryPage(AbstractRequestCallback<IBaseModel> callback, int page, int type) {
        HashMap<String, String> params = new HashMap<>();
        // The page number is sent as its decimal text, so 3 becomes "3"; every site gets it.
        params.put("page", String.valueOf(page));
        switch (type) {
            case 1:
                params.put("token", app.getDidiToken());
                return send(OrderRequests.execute(callback, params, 3));
            case 2:
                return send(LoginRequests.execute(callback, params, 2));
            case 4:
                // The JD builders also take the application, unlike the others.
                return send(JingDongRequests.execute(app, callback, params, 1));
            case 5:
                return send(JingDongRequests.execute(app, callback, params, 2));
            case 7:
                // Ctrip's order list is call 5, GetOrderList, with the stored key sent as "auth".
                params.put("auth", app.getCtripKey());
                return send(CtripRequests.execute(callback, params, 5));
            case 11:
            case 12:
                params.put("username", app.get12306Username());
                // The call number is the type less 7: 11 gives call 4, queryMyOrder, and 12 gives
                // call 5, queryMyOrderNoComplete; both send the stored 12306 key as Cookie.
                return send(TrainTicketRequests.execute(callback, params, type - 7, app.get12306Key()));
            case 8:
            case 9:
            case 10:
                params.put("account", app.getBaokuAccountRaw());
                params.put("token", app.getBaokuKey());
                // The call number is the type less 6, so 8, 9 and 10 give Baoku calls 2, 3 and 4;
                // call 1 is the login sent by queryWithSignature.
                return send(BaokuRequests.execute(callback, params, type - 6));
            default:
                return -1;
        }
    }

    /**
     * Loads the detail of one Didi order; product is the order's product code.
     */
    public int queryDetail(AbstractRequestCallback<IBaseModel> callback, String orderId, String product, int type) {
        // Only Didi has a detail call; any other type returns -1 without building a request.
        if (type != 1) {
            return -1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("token", app.getDidiToken());
        // Didi call 4 takes the product as an extra argument, beside the order id and the stored
        // token.
        return send(OrderRequests.execute(callback, params, 4, product));
    }

    /**
     * Logs in to Baoku (type 8) with account, password and company id, or to 12306 (type 11) with
     * account, password and the positions picked on the captcha.
     */
    public int queryWithSignature(AbstractRequestCallback<IBaseModel> callback, String account, String password, String code, int type) {
        HashMap<String, String> params = new HashMap<>();
        if (type == 11) {
            // 12306 login is call 3; the dotted field names are sent exactly as written.
            params.put("loginUserDTO.user_name", account);
            params.put("userDTO.password", password);
            params.put("randCode", code);
            return send(TrainTicketRequests.execute(callback, params, 3, app.get12306Key()));
        } else if (type != 8) {
            return -1;
        }
        // Baoku login is call 1, and code is sent as the company id "cid".
        params.put("username", account);
        params.put("password", password);
        params.put("cid", code);
        return send(BaokuRequests.execute(callback, params, 1));
    }

    /**
     * Asks Ctrip to send a verification code to the phone; captchaId and code answer the image
     * captcha when one was shown.
     */
    public int queryWithToken(AbstractRequestCallback<IBaseModel> callback, String phone, String captchaId, String code, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // A null captchaId is sent as an empty value, while code goes in as given; the request is
        // Ctrip call 3, sendMessageByPhone.
        params.put("captchaId", captchaId == null ? "" : captchaId);
        params.put("captcha", code);
        return send(CtripRequests.execute(callback, params, 3));
    }

    /**
     * Asks Ctrip for a client id.
     */
    public int refresh(AbstractRequestCallback<IBaseModel> callback, int type) {
        // Ctrip call 1 is the only GET in CtripRequests, and it takes no parameters.
        return send(CtripRequests.execute(callback, new HashMap<String, String>(), 1));
    }

    /**
     * Asks Ctrip whether the phone's login needs an image captcha (answered with a signature).
     */
    public int containsValue(AbstractRequestCallback<IBaseModel> callback, String phone, String clientId, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Ctrip call 2, checkLoginRisk, with the phone and the client id as given.
        params.put("clientId", clientId);
        return send(CtripRequests.execute(callback, params, 2));
    }

    /**
     * Sends the same Ctrip call 2 as containsValue, but with only the phone and no client id.
     */
    public int queryByCode(AbstractRequestCallback<IBaseModel> callback, String phone, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return send(CtripRequests.execute(callback, params, 2));
    }

    /**
     * Loads a new 12306 captcha image (a raw answer, its session cookie in Set-Cookie).
     */
    public int loadCount(AbstractRequestCallback<IBaseModel> callback, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "login");
        params.put("rand", "sjrand");
        // Call 1 gets a null cookie, which TrainTicketRequests sends as an empty Cookie header,
        // and it has no model, so the image comes back unparsed.
        return send(TrainTicketRequests.execute(callback, params, 1, null));
    }
}
