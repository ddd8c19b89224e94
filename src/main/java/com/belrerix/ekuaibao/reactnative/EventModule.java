/*
 * Exposes native actions to React Native script under the module name AndroidIntent, with no state
 * kept between calls. Most methods only send a LocalBroadcastManager or EventBus message, so the
 * action strings here must match what the receiving screens register for. The page-opening methods
 * share one path. Each parses a JSON string, loads the named class by reflection, builds an Intent
 * for that class with extras copied from the JSON, and starts it. Only the cookie getter returns a
 * value, through its callback.
 */
package com.belrerix.ekuaibao.reactnative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.belrerix.ekuaibao.json.response.MallOrderDetailModel;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ThirdReactNativeActivity;

import java.io.IOException;
import java.net.URISyntaxException;

import org.simple.eventbus.EventBus;

public class EventModule extends ReactContextBaseJavaModule{
    private Intent intent;

    /**
     * Request code for startActivityForResult in baseGoToPageParamsForResult and
     * goToWebViewForResult; goToFeeTypeSelectPage uses the separate literal 1128.
     */
    public static final int CODE=1000;
    /**
     * Extra keys shared with broadcast receivers: VIEWHEIGHT carries the height from
     * sendCardHeight, and TYPE and WEBURL carry the index and url from goToMallPage.
     */
    public static final String  VIEWHEIGHT="HEIGHT";
    public static final String  TYPE="TYPE";
    public static final String  WEBURL="WEBURL";

    public EventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {

        // Script calls these methods under this name, not the class name, so changing it means
        // changing every JavaScript caller.
        return "AndroidIntent";
    }


    @ReactMethod
    public void sendEvent() {
        // The broadcast carries no extras and acts only as a signal. It reaches only receivers
        // registered with the local broadcast manager of this process.
        Intent intent = new Intent("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.REACTNATIVEEVENT");
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }



    @ReactMethod
    public void sendCardHeight(int height) {
        Intent intent = new Intent("com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity.ACTION_SETHEIGHT");
        intent.putExtra(VIEWHEIGHT,height);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }

    @ReactMethod
    public void goToMallPage(int index,String url){
        Intent intent=new Intent("com.belrerix.ekuaibao.view.activity.MainActivity2.ACTIONMALLHOMEPAGE");
        intent.putExtra(WEBURL,url);
        intent.putExtra(TYPE,index);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }

    @ReactMethod
    public void reactReady(int sendType){
        // Values 0, 1 and 2 each pick one fixed broadcast with no extras; any other value sends
        // nothing.
        if(sendType==0){
            Intent intent=new Intent("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTOKEN");
            LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
        }else if(sendType==1){
            Intent intent=new Intent("com.belrerix.ekuaibao.view.fragment.MallFragment.ACTION_SENDURL");
            LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
        }else if(sendType==2){
            Intent intent=new Intent("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTYPE");
            LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
        }

    }


    @ReactMethod
    public void getToken(){
        Intent intent=new Intent(ThirdReactNativeActivity.actionToken);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }



    @ReactMethod
    public void showBottomDialog(String json){
        Intent intent=new Intent(ThirdReactNativeActivity.actionBatchImportSuccess);
        // The JSON is forwarded as an unparsed string, so the receiver does the parsing.
        intent.putExtra("dialogJson",json);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);

    }


    @ReactMethod
    public void baseGoToPage(String params) {
        // An empty string returns at once; the null check below covers parseObject giving no
        // object.
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            // className must be present: a missing key makes get return null, and toString then
            // throws before the try block, so that exception is not caught here.
            String className = jsonObject.get("className").toString();
            try {
                // The instance is made only to get its Class, so the class needs an accessible
                // no-argument constructor. An unknown name or a failed construction is caught and
                // printed, and no page opens.
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                // NEW_TASK is needed because the activity is started from an application context
                // rather than from an Activity.
                intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void baseGoToPageParams(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            // className, params and from are all required here. Values pass through toString, so a
            // nested JSON object arrives as its JSON text.
            String params1 = jsonObject.get("params").toString();
            String from = jsonObject.get("from").toString();
            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("params", params1);
                intent1.putExtra("from", from);
                getReactApplicationContext().startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    @ReactMethod
    public void baseGoToPageParamsForResult(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            String params1 = jsonObject.get("params").toString();
            String from = jsonObject.get("from").toString();
            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                intent1.putExtra("params", params1);
                intent1.putExtra("from", from);
                // Unlike the sibling methods, this starts for a result with request code CODE and
                // sets no NEW_TASK flag.
                getReactApplicationContext().startActivityForResult(intent1, CODE, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void goToConsumeFinshedPage(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            String params1 = jsonObject.get("params").toString();
            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                intent1.putExtra("params", params1);
                // The fixed key here is From with a capital F and the value from_finished,
                // distinct from the lowercase from key the other methods send.
                intent1.putExtra("From","from_finished");
                intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void tripNavigation(String params){
        Intent intent = new Intent();
        intent.putExtra("navigtion_params",params );
        // The raw params string is wrapped in an untargeted Intent and posted as a sticky event,
        // so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.BusinessTripPayListRN.ACTION_NAVIGATION",intent);
    }



    @ReactMethod
    public void goToFeeTypeSelectPage(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);

        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            // selectCode and from are required, and the result comes back under request code 1128
            // rather than CODE.
            String selectCode = jsonObject.get("selectCode").toString();
            String from = jsonObject.get("from").toString();

            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                intent1.putExtra("selectCode", selectCode);
                intent1.putExtra("from", from);
                getReactApplicationContext().startActivityForResult(intent1, 1128, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void goToWebViewForResult(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            // Optional keys use getString, which gives null when a key is absent, and each is put
            // only when non-empty. params and from are added together or not at all.
            String paramsValues = jsonObject.getString("params");
            String enterUrls = jsonObject.getString("enterUrls");
            String url = jsonObject.getString("url");
            String form = jsonObject.getString("from");
            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                if (!StringUtils2.isEmpty(paramsValues) && !StringUtils2.isEmpty(form)) {
                    intent1.putExtra("params", paramsValues);
                    intent1.putExtra("from", form);
                }
                if (!StringUtils2.isEmpty(enterUrls)) {
                    intent1.putExtra("enterUrls", enterUrls);
                }
                if (!StringUtils2.isEmpty(url)) {
                    intent1.putExtra("url", url);
                }
                getReactApplicationContext().startActivityForResult(intent1, CODE, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @ReactMethod
    public void showUnBindDialog(String json){
        Intent intent=new Intent(ThirdReactNativeActivity.actionUnbind);
        // The string is forwarded under isunbindtype without parsing.
        intent.putExtra("isunbindtype",json);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }

    @ReactMethod
    public void goToPage(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null) {
            String className = jsonObject.get("className").toString();
            String paramsValues = jsonObject.getString("params");
            String enterUrls = jsonObject.getString("enterUrls");
            String url = jsonObject.getString("url");
            try {
                Object o = Class.forName(className).newInstance();
                Intent intent1 = new Intent(getReactApplicationContext(), o.getClass());
                if (!StringUtils2.isEmpty(paramsValues)) {
                    // params is reshaped by tranferThirdPartParam, which gives an empty string on
                    // failure. From is set to ReactNative only when params was given.
                    intent1.putExtra("params", tranferThirdPartParam(paramsValues));
                    intent1.putExtra("From","ReactNative");
                }
                if (!StringUtils2.isEmpty(enterUrls)) {
                    intent1.putExtra("enterUrls", enterUrls);
                }
                if (!StringUtils2.isEmpty(url)) {
                    intent1.putExtra("url", url);
                }
                intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void get(String url, Callback callback) throws URISyntaxException, IOException {
        // The callback gets the cookie string stored by the WebView CookieManager for url as its
        // first argument and null as its second.
        callback.invoke(CookieManager.getInstance().getCookie(url), null);
    }

    @ReactMethod
    public void clearCookie(){
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException. sync then flushes the removals to storage.
        CookieSyncManager.createInstance(getReactApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();

    }

    /**
     * Reads the order JSON into MallOrderDetailModel and rebuilds it as docdate, sdate, edate and
     * actlamount taken from getConrd, plus othercardmsg holding order and card, with card parsed
     * from a string into an object. Any exception, such as a null getConrd or unparseable input,
     * is swallowed, and the result stays an empty string.
     */
    private String tranferThirdPartParam(String params) {
        String jsonString = "";
        try {
            MallOrderDetailModel orderDetailModel = JSONObject.parseObject(params, MallOrderDetailModel.class);
            JSONObject json = new JSONObject();
            json.put("docdate", orderDetailModel.getConrd().getDocdate());
            json.put("sdate", orderDetailModel.getConrd().getSdate());
            json.put("edate", orderDetailModel.getConrd().getEdate());
            json.put("actlamount", orderDetailModel.getConrd().getActlamount());
            JSONObject othercill = new JSONObject();
            othercill.put("order", orderDetailModel.getOrder());
            othercill.put("card", JSONObject.parseObject(orderDetailModel.getCard()));
            json.put("othercardmsg", othercill);
            jsonString = json.toJSONString();
        } catch (Exception e) {
        }
        return jsonString;
    }
}
