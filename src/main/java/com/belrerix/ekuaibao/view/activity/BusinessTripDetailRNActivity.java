/*
 * Hosts a React Native screen whose module name, title and order data come from the JSON in the
 * launching intent's "params" extra. findView builds a private ReactInstanceManager and starts the
 * named module. Native-to-JS traffic goes through emitEvent. A token broadcast sends a header and
 * baseParams JSON as "tokenEvent". A successful result for request 1000 sends "orderConfirm" once
 * the user picks a dialog button. The resume, pause and destroy callbacks forward to the instance
 * manager so the JS side follows the activity lifecycle. An event-bus subscriber opens a map
 * chooser from coordinates posted under a navigation tag.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.LocationHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.NavigationDialog;
import com.draralia.log.AppInfoHelper;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BusinessTripDetailRNActivity extends BaseActivity<BusinessTripTemplateManager> implements View.OnClickListener, DefaultHardwareBackBtnHandler {

    /**
     * Built in findView and released in onDestroy; the lifecycle callbacks null-check it because
     * they can run before findView has assigned it.
     */
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    /**
     * params keeps the raw launch JSON; orderData is copied out of it once and echoed back to JS
     * with every token event.
     */
    private String params,orderData;
    private String moduleName;
    private NavigationDialog navigationDialog;


    @Override
    public void findView(View view) {
        // Expects "params" to be a JSON object with "orderData", "title" and "moduleName" keys; a
        // missing key gives null from getString.
        params = getIntent().getStringExtra("params");
        JSONObject jsonObject1 = JSON.parseObject(params);
        orderData = jsonObject1.getString("orderData");
        String title = jsonObject1.getString("title");
        moduleName = jsonObject1.getString("moduleName");
        titleBar.setTitle(title);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        reactRootView = (ReactRootView) findViewById(R.id.rn_third_setting);
        // A downloaded "index.js" in the app's files directory wins whenever it exists, so a file
        // placed there replaces the packaged bundle without reinstalling.
        File file = new File(getApp().getFilesDir(), "index.js");
        // Developer support is off, so JS always loads from the bundle path chosen above.
        // MainReactPackage supplies the stock native modules and EKBReactPackage the app's own.
        // The initial state is RESUMED because the view is created inside an already running
        // activity.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {

                    }
                })
                .build();
        // moduleName must match a component registered in the loaded bundle; launch options are
        // null, so JS receives data only through emitted events.
        reactRootView.startReactApplication(reactInstanceManager, moduleName, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_didirn_layout;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // The only action this screen registers; onOtherBroadcast answers it.
        intentFilter.addAction(ThirdReactNativeActivity.actionToken);
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action  = intent.getAction();
        if(action != null && ThirdReactNativeActivity.actionToken.equals(action)){
            //params传递值：第一步构建请求头
            JSONObject headerObject = new JSONObject();
            // Header values are read when each broadcast arrives, so a token stored after launch
            // is still the one sent.
            headerObject.put("Authorization",AppPreferences.getInstance().getToken());
            headerObject.put("orgid",getApp().getOrgId());
            headerObject.put("userid",getApp().getCurrentUserId());
            headerObject.put("IsEKBPurchase",getApp().isEKBPurchase());

            //params传递值：第二步构建baseParams
            JSONObject baseParamsObject = new JSONObject();
            // The same platform value goes out under three key spellings, so the JS side can read
            // whichever spelling it expects.
            baseParamsObject.put("platformId","2");
            baseParamsObject.put("platform","2");
            baseParamsObject.put("platformid","2");
            baseParamsObject.put("disId",EKuaiBaoApplication.channel);
            baseParamsObject.put("dbversion","1.0.0");
            baseParamsObject.put("cliver", AppInfoHelper.getVersionName(getApp()));
            baseParamsObject.put("devid", StringUtils2.getDeviceId(getApp()));

            baseParamsObject.put("hw","x86_64");
            baseParamsObject.put("os","Android");
            baseParamsObject.put("osver", Build.VERSION.RELEASE);
            // baseParams is nested as a JSON string rather than an object, and orderData is passed
            // as the raw string it arrived as, so the JS receiver must parse both again.
            headerObject.put("baseParams",baseParamsObject.toJSONString());
            headerObject.put("orderData",orderData);
            // The whole payload travels as one JSON string, which the JS side reads by listening
            // for "tokenEvent" on the device event emitter.
            emitEvent(reactInstanceManager.getCurrentReactContext(),"tokenEvent",headerObject.toJSONString());
        }
    }

    /**
     * Registered on the event bus by tag and called by it, which is why it can stay private.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.BusinessTripPayListRN.ACTION_NAVIGATION")
    private void navigation(Intent intent){
        // The key is read under the spelling "navigtion_params"; its JSON must hold "Latitude" and
        // "Longitude", each converted with toString.
        String stringExtra = intent.getStringExtra("navigtion_params");
        if (!StringUtils2.isEmpty(stringExtra)) {
            JSONObject jsonObject = JSON.parseObject(stringExtra);

            navigationDialog = LocationHelper.showMapChooser(jsonObject.get("Latitude").toString(), jsonObject.get("Longitude").toString(), BusinessTripDetailRNActivity.this);
        }
        // Runs in both branches, so a sticky event is cleared even when its params are empty and
        // is not redelivered to a later subscriber.
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.BusinessTripPayListRN.ACTION_NAVIGATION",Intent.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler makes React Native call
            // invokeDefaultOnBackPressed when JS hands a back press back to native.
            reactInstanceManager.onHostResume(this, this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
        if (navigationDialog != null) {
            navigationDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is unmounted while the instance still exists, and only then is the
        // instance told the host is gone and destroyed.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
        if (navigationDialog != null) {
            navigationDialog = null;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Only the title-bar back arrow is handled; it closes the screen.
            case R.id.imageview_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000 the result carries a "detailData" JSON whose "message" object holds the
        // dialog title and two button labels, plus a separate "url" extra.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                final JSONObject detailData = JSON.parseObject(data.getStringExtra("detailData"));
                JSONObject message = (JSONObject) detailData.get("message");
                String title = message.getString("title");
                final String mainBtn = message.getString("mainBtn");
                final String actionBtn = message.getString("actionBtn");
                final String url = data.getStringExtra("url");
                // Both buttons send the same detailData with "urlString" added and differ only in
                // "isOrder". The cancel listener (onClick2) sets true and the confirm listener
                // (onClick3) sets false. For example, {"message":{...}} becomes
                // {"message":{...},"isOrder":true,"urlString":url} before it is emitted as
                // "orderConfirm".
                DialogHelper.showConfirmWithCallbacks(BusinessTripDetailRNActivity.this, "", title, mainBtn, actionBtn, new CommonDialogManager.OnCancelListener() {
                    @Override
                    public void onClick2(MessageDialog dialog) {
                        detailData.put("isOrder",true);
                        detailData.put("urlString",url);
                        String textMessage = detailData.toJSONString();
                        if (reactInstanceManager!=null && !StringUtils2.isEmpty(textMessage)) {
                            emitEvent(reactInstanceManager.getCurrentReactContext(), "orderConfirm", textMessage);
                        }
                        dialog.dismiss();
                    }
                }, new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {

                        dialog.dismiss();
                        detailData.put("isOrder",false);
                        detailData.put("urlString",url);
                        String textMessage = detailData.toJSONString();
                        if (reactInstanceManager!=null && !StringUtils2.isEmpty(textMessage)) {
                            emitEvent(reactInstanceManager.getCurrentReactContext(), "orderConfirm", textMessage);
                        }
                    }
                });
            }
        }
    }
    /**
     * React Native calls this when JS declines a back press; the body is empty, so such hand-backs
     * do nothing.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Delivers the string to JS listeners of eventName through the device event emitter. The
     * reactContext must be non-null, because it is dereferenced directly.
     */
    private void emitEvent(ReactContext reactContext, String eventName, String data) {
        reactContext .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

}
