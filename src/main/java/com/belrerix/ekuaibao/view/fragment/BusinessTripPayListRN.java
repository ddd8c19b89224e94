/*
 * Hosts the React Native component "TripManager" inside a fragment and relays native results to it
 * as device events. createView builds a ReactInstanceManager that loads a downloaded index.js from
 * the app's files directory when that file exists, or else the packaged asset bundle, and mounts
 * it in a ReactRootView. onResume, onPause and onDestroy keep the manager in step with the
 * fragment lifecycle. A token broadcast sends the auth and device parameters to JS as
 * "tokenEvent". A result for request 1000 shows a confirm dialog whose choice is sent as
 * "orderConfirm", and a sticky EventBus event opens a map chooser for given coordinates.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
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
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.LocationHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ThirdReactNativeActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.NavigationDialog;
import com.draralia.log.AppInfoHelper;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BusinessTripPayListRN extends BaseFragment<BusinessTripTemplateManager> implements DefaultHardwareBackBtnHandler {


    /**
     * Mount point for the JS component; unmounted in onDestroy.
     */
    private ReactRootView reactRootView;
    /**
     * Owns the JS runtime. It is null until createView runs, which is why the lifecycle and event
     * paths check it first.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * Map chooser opened by the last navigation event; the reference is cleared on pause and
     * destroy.
     */
    private NavigationDialog mapDialog;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_didirn_layout, null);
        reactRootView = (ReactRootView) view.findViewById(R.id.rn_third_setting);
        // A bundle in the app's private files directory takes priority over the one packed in the
        // APK assets.
        File bundle = new File(getApp().getFilesDir(), "index.js");
        // Developer support is off and the initial state is RESUMED. Exceptions from native
        // modules go to the handler below, whose body is empty.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setJSBundleFile(bundle.exists() ? bundle.getAbsolutePath() : "assets://index.android.bundle")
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
        // The name must match the component the JS bundle registers; no initial props are passed.
        reactRootView.startReactApplication(reactInstanceManager, "TripManager", null);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only successful results that carry data are handled; all others are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 1000:
                    // "detailData" must be JSON holding a "message" object whose title, mainBtn
                    // and actionBtn strings become the dialog title and its two button labels.
                    JSONObject detailData = JSON.parseObject(data.getStringExtra("detailData"));
                    JSONObject messageData = (JSONObject) detailData.get("message");
                    String title = messageData.getString("title");
                    String cancelString = messageData.getString("mainBtn");
                    String confirmString = messageData.getString("actionBtn");
                    final String url = data.getStringExtra("url");
                    // The cancel listener (mainBtn) sends isOrder true and the confirm listener
                    // (actionBtn) sends isOrder false. Both add the returned url as urlString, so
                    // choosing mainBtn emits detailData plus {"isOrder":true,"urlString":url} as
                    // "orderConfirm".
                    DialogHelper.showConfirmWithCallbacks(getActivity(), "", title, cancelString, confirmString, new CommonDialogManager.OnCancelListener() {
                        @Override
                        public void onClick2(MessageDialog dialog) {

                            detailData.put("isOrder", true);
                            detailData.put("urlString", url);
                            String callbackMessage = detailData.toJSONString();
                            // Skips the emit when no manager exists; the event goes to whatever
                            // React context is current.
                            if (reactInstanceManager != null && !StringUtils2.isEmpty(callbackMessage)) {
                                emitEvent(reactInstanceManager.getCurrentReactContext(), "orderConfirm", callbackMessage);
                            }
                            dialog.dismiss();

                        }
                    }, new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog dialog) {
                            dialog.dismiss();
                            detailData.put("isOrder", false);
                            detailData.put("urlString", url);
                            String callbackMessage = detailData.toJSONString();
                            if (reactInstanceManager != null && !StringUtils2.isEmpty(callbackMessage)) {
                                emitEvent(reactInstanceManager.getCurrentReactContext(), "orderConfirm", callbackMessage);
                            }
                        }
                    });
            }

        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
        return new BusinessTripTemplateManager(getContext(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        // Registers the token action that onOtherBroadcast acts on.
        filter.addAction(ThirdReactNativeActivity.actionToken);
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the token action is handled; any other action falls through with no effect.
        if (action != null && ThirdReactNativeActivity.actionToken.equals(action)) {
            // Payload holds the auth token, org id and user id, plus baseParams describing the
            // client and device.
            final JSONObject map = new JSONObject();
            map.put("Authorization", AppPreferences.getInstance().getToken());
            map.put("orgid", getApp().getOrgId());
            map.put("userid", getApp().getCurrentUserId());
            JSONObject baseParams = new JSONObject();
            baseParams.put("platformId", "2");
            baseParams.put("platform", "2");
            baseParams.put("platformid", "2");
            baseParams.put("disId", EKuaiBaoApplication.channel);
            baseParams.put("dbversion", "1.0.0");
            baseParams.put("cliver", AppInfoHelper.getVersionName(getApp()));
            baseParams.put("devid", StringUtils2.getDeviceId(getApp()));
            baseParams.put("hw", "x86_64");
            baseParams.put("os", "Android");
            baseParams.put("osver", Build.VERSION.RELEASE);
            // baseParams is stored as a JSON string, not a nested object, so JS receives it as
            // text inside the outer JSON.
            map.put("baseParams", baseParams.toJSONString());
            // The wait runs on a background executor because it may sleep many times before the
            // context is ready.
            BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
            backgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // wait until the React context is ready before sending the token
                    while (reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null) {
                        // Polls every 500 ms with no cap on the number of tries, and leaves the
                        // loop only once both the manager and its context exist.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged, and polling goes on.
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    }
                    emitEvent(reactInstanceManager.getCurrentReactContext(), "tokenEvent", map.toJSONString());
                }
            });

        }
    }

    /**
     * Sends a named event with a string payload to JS through RCTDeviceEventEmitter. reactContext
     * must be non-null, or getJSModule throws NullPointerException.
     */
    private void emitEvent(ReactContext reactContext, String eventName, String addionData) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, addionData);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this fragment as the back-button handler lets React Native call
            // invokeDefaultOnBackPressed when JS does not consume a back press.
            reactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Sticky EventBus subscriber for this tag; the Intent carries JSON in "navigtion_params" with
     * Latitude and Longitude values.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.BusinessTripPayListRN.ACTION_NAVIGATION")
    private void navigation(Intent intent) {
        String navigationParams = intent.getStringExtra("navigtion_params");
        if (!StringUtils2.isEmpty(navigationParams)) {
            JSONObject parmasData = JSON.parseObject(navigationParams);
            // Both coordinates are passed as their toString text to the map chooser.
            mapDialog = LocationHelper.showMapChooser(parmasData.get("Latitude").toString(), parmasData.get("Longitude").toString(), getActivity());
        }
        // Removing the sticky event after handling stops it from being delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.BusinessTripPayListRN.ACTION_NAVIGATION", Intent.class);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
        if(mapDialog!=null){
            mapDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            // The root view is unmounted before the manager is destroyed so that it detaches from
            // a live instance.
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            // onHostDestroy and then destroy tear down the JS runtime, and the manager is not used
            // again after this.
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
        if(mapDialog!=null){
            mapDialog = null;
        }
    }


}
