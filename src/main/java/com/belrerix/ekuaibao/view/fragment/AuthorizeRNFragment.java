/*
 * Hosts a React Native view inside a fragment, built in createView from index.js in the app files
 * directory if that file exists, otherwise from the packaged asset bundle, starting the
 * "applyManager" component. A token broadcast sets a flag. sendTokenWhenReady takes the approval
 * from AuthorizeDetailActivity, then polls on a background thread until both the React context and
 * that flag exist. sendTokenEvent then adds user info to the approval's JSON and emits it to
 * JavaScript as "tokenEvent". The resume and destroy-view hooks forward the fragment lifecycle to
 * the React instance.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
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
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.activity.AuthorizeDetailActivity;
import com.belrerix.ekuaibao.view.activity.ThirdReactNativeActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;

import java.io.File;

public class AuthorizeRNFragment extends BaseFragment<BusinessTripTemplateManager> implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private ReqApprove reqApprove;
    /**
     * Written by the broadcast callback and read by the polling loop in sendTokenWhenReady;
     * nothing in this class sets it back to false.
     */
    private boolean tokenActionReceived = false;

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest requestListener) {
        return new BusinessTripTemplateManager(getActivity(), requestListener);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        intentFilter.addAction(ThirdReactNativeActivity.actionToken);
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        //没有处理
    }

    /**
     * Sends a string payload through the device event emitter; JavaScript listeners subscribe by
     * eventType.
     */
    private void emitEvent(ReactContext reactContext, String eventType, String content) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventType, content);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the token action flips the flag; after that, later sendTokenWhenReady calls wait
        // only for the React context.
        if (action != null && ThirdReactNativeActivity.actionToken.equals(action)) {
            tokenActionReceived = true;
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_authorize_rn_layout, null);
        reactRootView = (ReactRootView) contentView.findViewById(R.id.rn_third_setting);
        // A downloaded bundle in the files directory takes precedence over the packaged asset.
        File file = new File(getApp().getFilesDir(), "index.js");
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(getActivity().getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle").setJSMainModulePath("index")
                .addPackage(new MainReactPackage()).addPackage(new EKBReactPackage()).setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED).setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    // Exceptions from native module calls reach this empty handler, so nothing is
                    // done with them.
                    @Override
                    public void handleException(Exception exception) {
                    }
                });
        reactInstanceManager = builder.build();
        // Starts the "applyManager" component with no initial props; data arrives later through
        // tokenEvent.
        reactRootView.startReactApplication(reactInstanceManager, "applyManager", null);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this fragment as the back-button handler; invokeDefaultOnBackPressed is empty, so
        // the default back fallback does nothing.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
    }

    @Override
    public void onDestroyView() {
        // The root view is unmounted before the instance manager is destroyed.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
        super.onDestroyView();
    }

    public void sendTokenWhenReady() {
        // Acts only when hosted by AuthorizeDetailActivity. reqApprove is read here, before the
        // background wait, so sendTokenEvent has it.
        if (getActivity() != null && getActivity() instanceof AuthorizeDetailActivity) {
            reqApprove = ((AuthorizeDetailActivity) getActivity()).initCursor();
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    //等待React上下文就绪并收到token广播
                    while (reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null || !tokenActionReceived) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    }
                    sendTokenEvent();
                }
            });
        }
    }

    public void sendTokenEvent() {
        if (getApp() != null) {
            ReqApprove.Userinfo userinfo = new ReqApprove.Userinfo();
            userinfo.setAuthorization(AppPreferences.getInstance().getToken());
            userinfo.setOrgid(getApp().getOrgId());
            userinfo.setUserid(getApp().getCurrentUserId());
            // The approval's JSON string is parsed, given a "userinfo" entry (token, org id and
            // user id), re-serialized and emitted.
            JSONObject object = JSONObject.parseObject(reqApprove.getJsonString());
            object.put("userinfo", userinfo);
            emitEvent(reactInstanceManager.getCurrentReactContext(), "tokenEvent", JSONObject.toJSONString(object));
        }
    }

}
