/*
 * Runs the React Native component "OrderManager" inside this screen and passes app broadcasts to
 * its JavaScript as device events. findView builds a ReactInstanceManager and starts the component
 * in the root view. It loads index.js from the app files directory when that file exists, and the
 * packaged bundle otherwise. Three broadcast actions map to events: a token request answered with
 * user id, org id and token, a type request answered with the "url" extra, and an import success
 * carrying an "index" extra. Resume, pause and destroy are passed on to the manager, and onDestroy
 * tears it down.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ThirdImportPresenter;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.io.File;

public class MallImportListActivity extends BaseActivity<ThirdImportPresenter> implements View.OnClickListener, DefaultHardwareBackBtnHandler {

    /**
     * The "url" extra; it is shown as the title and sent as the payload of the type event.
     */
    private String url;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.webview_back);
        titleBar.setImageviewLeftOnClick(this);
        url = getIntent().getStringExtra("url");
        titleBar.setTitle(url);


        reactRootView = (ReactRootView) view.findViewById(R.id.reactView_import);
        // prefer a downloaded bundle, fall back to the packaged one
        File file = new File(getApp().getFilesDir(), "index.js");
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);
        // Exceptions from native module calls reach this handler, which discards them.
        reactInstanceManagerBuilder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
            @Override
            public void handleException(Exception e) {

            }
        });
        reactInstanceManager = reactInstanceManagerBuilder.build();
        // Starts "OrderManager" with no initial props. The React context is created after this
        // call returns, not during it.
        reactRootView.startReactApplication(reactInstanceManager, "OrderManager", null);
    }

    /**
     * getCurrentReactContext() is null until the React context is built, so a broadcast that
     * arrives earlier is dropped here.
     */
    private void sendEvent(ReactContext reactContext, String eventName, String params) {
        if (reactContext == null) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_import_list;
    }

    @Override
    public ThirdImportPresenter createManager(EKuaiBaoRequest request) {
        return new ThirdImportPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        // Only these three actions are matched in onOtherBroadcast.
        filter.addAction("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTOKEN");
        filter.addAction("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTYPE");
        filter.addAction("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_IMPORT_SUCCESS");

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if ("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTOKEN".equals(action)) {
            if (getApp() != null) {
                // The token payload is a JSON string with the keys userid, orgid and token.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", getApp().getCurrentUserId());
                jsonObject.put("orgid", getApp().getOrgId());
                jsonObject.put("token", AppPreferences.getInstance().getToken());
                sendEvent(reactInstanceManager.getCurrentReactContext(), "getTokenEvent", jsonObject.toJSONString());
            }
        } else if ("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_SENDTYPE".equals(action)) {
            sendEvent(reactInstanceManager.getCurrentReactContext(), "getTypeEvent", url);
        } else if ("com.belrerix.ekuaibao.view.activity.MallImportListActivity.ACTION_IMPORT_SUCCESS".equals(action)) {
            String index = intent.getStringExtra("index");
            // The event name must match the JavaScript listener's name exactly as written.
            sendEvent(reactInstanceManager.getCurrentReactContext(), "isSucessSaveCornrd", index);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // This activity serves as both the React host and its back-button handler.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is unmounted first, then the instance is told the host is gone and is
        // destroyed.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The title bar's back icon closes the screen.
            case R.id.imageview_left:
                finish();
                break;
        }
    }
}
