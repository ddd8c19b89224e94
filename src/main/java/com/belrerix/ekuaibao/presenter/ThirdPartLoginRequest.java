/*
 * Stores third-party account credentials and inspects raw HTTP responses for two login flows.
 * onDataReceived reads a stored profile JSON array and passes each recognised provider entry to a
 * matching save method on the application. handleRawResponse branches on the application's type
 * value. For "4", it merges the stored cookies with the redirect's Set-Cookie, derives a JSON URL,
 * saves the session and requests a page. For "11", it saves the response image and broadcasts its
 * path. sessionId, redirectUrl and cookieMap are fields shared across those calls.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.ctrip.JingDongRequests;
import com.belrerix.ekuaibao.json.response.GetUserThridInfoResponseModel;
import com.belrerix.ekuaibao.util.AppConstants;
import com.belrerix.ekuaibao.util.BitmapUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractHttpResponse;
import com.draralia.interfaces.model.IBaseModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThirdPartLoginRequest extends BaseManager<EKuaiBaoRequest> {
    private Context savedContext;
    private EKuaiBaoApplication app;
    private String sessionId;
    private String redirectUrl;
    /**
     * LinkedHashMap keeps keys in first-insertion order. Because this is a field, entries from an
     * earlier redirect stay, and putting an existing key again replaces its value but keeps its
     * position.
     */
    private LinkedHashMap<String, String> cookieMap = new LinkedHashMap<>();

    public ThirdPartLoginRequest(Context context, EKuaiBaoRequest api) {
        super(context, api);
        savedContext = context;
        // The application context must be an EKuaiBaoApplication, or this cast throws
        // ClassCastException.
        app = (EKuaiBaoApplication)savedContext.getApplicationContext();
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void putRequestType(int type, Intent intent) {

    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if(obj!=null&&obj instanceof GetUserThridInfoResponseModel){
            // Only a response code of "100" is processed; any other code leaves all stored
            // credentials unchanged.
            if(((GetUserThridInfoResponseModel)obj).getCode().equals("100")){
                GetUserThridInfoResponseModel.ThirdPartTokens thirdPartTokens = ((GetUserThridInfoResponseModel) obj).getObject();
                if(thirdPartTokens!=null) {
                    JSONArray array = (JSONArray) JSON.parse(thirdPartTokens.getProfile());
                    // A null parse result skips the loop through the array != null test.
                    for (int i = 0; array != null && i < array.size(); i++) {
                        // Each entry has its own try, so one bad entry is logged and the loop
                        // moves on to the next. A bad entry could be one with no name field, which
                        // makes name.equals throw, or one whose nested JSON org.json rejects.
                        try {
                            JSONObject model = array.getJSONObject(i);
                            String name = model.getString("name");
                            String token = model.getString("token");
                            if(name.equals("didi")){
                                app.saveDidi(token,model.getString("account"));
                            }else if(name.equals("dida")){
                                // nothing is stored for this provider
                            }else if(name.equals("uber")){
                                app.saveUberAccount(token,model.getString("uuid"),model.getString("account"));
                            }else if(name.equals("jd")){
                                app.saveJdCookie(token,model.getString("cookie"));
                            }else if(name.equals("ctrip")){
                                app.saveCtripAccount(model.getString("account"),model.getString("uuid"),token);
                            }else if(name.equals("ctripRN")){
                                app.saveRnCtrip(model.getString("cookie"),model.getString("cid"),model.getString("auth"));
                            }else if(name.equals("ctripLoginRN")){
                                app.saveRnLoginCtrip(model.getString("cookie"),model.getString("cid"),model.getString("auth"));
                            }else if(name.equals("tc")){
                                app.saveTcLocal(model.getString("cookie"));
                            }else if(name.equals("baoku")){
                                String json = model.getString("uuid");
                                // An empty uuid field is passed on as null; any other value is
                                // parsed as a JSON object.
                                app.saveBaokuJson(StringUtils2.isEmpty(json)?null: new org.json.JSONObject(json),token);
                            }else if(name.equals("12306")){
                                String cookie = model.getString("cookie");
                                String userInfo = model.getString("userInfo");
                                // userInfo follows the same rule as above: empty gives null,
                                // otherwise it is parsed. The account value is then stored
                                // separately as the account key.
                                app.save12306Json(StringUtils2.isEmpty(userInfo)?null:new org.json.JSONObject(userInfo),cookie);
                                app.setAccountKey(model.getString("account"));
                            }else if(name.equals("elong")){
                                String cookie = model.getString("cookie");
                                app.saveElong(cookie);
                            }
                        }catch (Exception e){
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

            }
        }
    }

    @Override
    protected int requestPage(int pageToLoad, String lastAdapterId) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return -1;
    }

    @Override
    protected boolean handleRawResponse(AbstractHttpResponse response) {
        String cookie = null;
        // The null check comes first so that an unset type value skips both branches.
        if(app.getJdType()!=null&&app.getJdType().equals("4")){
            // JD login: merge the stored cookies with those set by the redirect
            if(response!=null&&response.statusCode== 302){
                String oldCookie = app.getJdCookie();
                // Splits on ";" and then at the first "="; an element with no "=" is skipped.
                String[] elements = oldCookie.split(";");
                for(String element:elements){
                    int pos = element.indexOf("=");
                    if(pos < 0){
                        continue;
                    }
                    String key = element.substring(0,pos).trim();
                    String value = element.substring(pos+1);
                    cookieMap.put(key, value);

                }
                // The session id starts as the stored value and is replaced if the redirect sets a
                // "sid" cookie.
                sessionId = app.getJingdongSid();
                redirectUrl = response.headers.get("Location");

                // Only one Set-Cookie string is read, and it is split on ";". Attributes therefore
                // become pairs as well. For example, "sid=abc; Path=/" gives sessionId "abc" and
                // the string "sid=abc;Path=/;".
                String oldCookie2 = response.headers.get("Set-Cookie");
                cookie = "";
                if(oldCookie2 != null && oldCookie2.length() > 0){
                    String[] elements2 = oldCookie2.split(";");
                    for(String element:elements2){
                        int pos = element.indexOf("=");
                        if(pos < 0){
                            continue;
                        }
                        String key = element.substring(0,pos).trim();
                        String value = element.substring(pos+1);

                        if(key.equals("sid")) {
                            sessionId = value;
                        }
                        // A USER_FLAG_CHECK cookie whose value is the two-character text "" is
                        // left out of the merged string.
                        if(key.equals("USER_FLAG_CHECK")&&value.equals("\"\"")){
                            continue;
                        }
                        cookie += key+"="+value+";";
                    }
                }
                // The stored cookies are appended after the new ones, so a key present in both
                // appears twice in the result.
                for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                    cookie += entry.getKey() +"="+entry.getValue()+";";
                }
                cookie = cookie.trim();
            }else if(response!=null&&response.statusCode==200){
                // A 200 response clears the redirect, so nothing below runs and the saved session
                // is kept.
                redirectUrl = null;
            }else {
                // A null response or any other status clears the redirect and overwrites the saved
                // session with empty strings.
                redirectUrl = null;
                app.saveJingdong("", "");
            }

            if (redirectUrl != null && redirectUrl.startsWith("http")) {

                // split treats "action?" as a regex, meaning "actio" with an optional "n". A
                // Location ending in "newAllOrders.action?x=1" is cut before "action" and becomes
                // one ending in "newAllOrders.json". A Location with no match keeps its full text
                // and gets "json" appended.
                redirectUrl = redirectUrl.split("action?")[0] + "json";
                // The URL is stored in a static field, so it is visible to every user of that
                // class, not just this instance.
                JingDongRequests.url = redirectUrl;
                // An empty merged cookie leaves the saved session unchanged even though the URL
                // was updated.
                if (!StringUtils2.isEmpty(cookie)) {
                    app.saveJingdong(sessionId, cookie);
                }

                // The derived URL's prefix selects type 4 or type 5 for the first-page query.
                if (redirectUrl.startsWith("http://home.m.jd.com/newAllOrders/newAllOrders.json")) {
                    app.getHttpService().queryPage(this,1,4);
                }else{
                    app.getHttpService().queryPage(this,1,5);
                }

            }
        }else if(app.getJdType()!=null&&app.getJdType().equals("11")){
            // 12306: the response body is an image, saved and passed on by broadcast
            byte[] data = response.data;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            String name = "12306.png";
            String img = AppConstants.imageDir+name;
            // The image is written to a fixed file name under the image directory, so each new
            // response overwrites the previous one.
            BitmapUtils.saveBitmap(bitmap, img);
            Intent intent = new Intent("com.belrerix.ekuaibao.view.activity.ThirdPartInputActivity.IMG_12306");
            intent.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", img);
            // The saved path travels in the DATA extra, and isLocalBroadcast decides whether the
            // broadcast stays in-process.
            dispatchIntent(intent, isLocalBroadcast());
            String jdCookie = response.headers.get("Set-Cookie");
            // The Set-Cookie header of the same response is kept as the session key, together with
            // the image it came with.
            app.set12306Key(jdCookie);
        }
        // Every path returns false, including after the branch work above.
        return false;
    }
    @Override
    protected boolean handleModel(int type, IBaseModel model) {
        return false;
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {

    }

    public void queryOrders(String openId, int type) {
        app.getHttpService().queryOrders(this,openId, type);
    }

    public void queryOrdersByAccount(String code, String openId, int type) {
        app.getHttpService().queryOrdersByAccount(this,code, openId, type);
    }

    public void queryPage(int pageNo, int type) {
        app.getHttpService().queryPage(this,pageNo, type);
    }

    public void queryDetail(String code, String openId, int type) {
        app.getHttpService().queryDetail(this,code, openId, type);
    }
    public void saveUserThirdInfo(String profile) {
        api.saveUserThirdInfo(this,profile);
    }

    public void getUserThirdInfo() {
        api.getUserThirdInfo(this);
    }

    public void refresh() {
        // The fixed type numbers 7 and 11 in these forwarding methods are passed straight to the
        // HTTP service.
        app.getHttpService().refresh(this,7);
    }

    public void containsValue(String code, String openId){
        app.getHttpService().containsValue(this,code, openId,7);
    }

    public void queryByCode(String code){
        app.getHttpService().queryByCode(this,code, 7);
    }

    public void loadCount() {
        app.getHttpService().loadCount(this,11);
    }

    public void queryWithToken(String code, String type, String callback) {
        app.getHttpService().queryWithToken(this,code, type, callback,7);
    }

    public void queryWithSignature(String code, String type, String callback, int i) {
        app.getHttpService().queryWithSignature(this,code, type, callback,i);
    }

    public void queryByTicket(String code) {
        // This calls the same service method as queryOrders, with no openId and with type fixed at
        // 11.
        app.getHttpService().queryOrders(this,code,11);
    }

    public void batchDeleteConsume(String data) {
        api.batchDeleteConsume(this,data);
    }

    public void getWeChatCardParams() {
        api.getWeChatCardParams(this);
    }
}
