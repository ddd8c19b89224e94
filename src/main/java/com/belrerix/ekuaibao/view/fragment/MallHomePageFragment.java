/*
 * Embeds a React Native screen registered as "MallManager" inside a fragment. createView builds a
 * ReactInstanceManager that loads index.js from the app's files directory if it exists, and the
 * bundle packaged in assets otherwise. The pause, resume and destroy callbacks forward host
 * lifecycle events to the manager. onDestroyView unmounts the view and destroys the manager, then
 * sets it to null so later callbacks skip it. When an ACTION_TOKEN broadcast arrives, the fragment
 * gathers the auth token, org and user ids and device parameters into JSON and emits them to
 * JavaScript as a "systemPara" event.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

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
import com.belrerix.ekuaibao.presenter.ThirdImportPresenter;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.AppInfoHelper;
import com.draralia.log.Logger;

import java.io.File;

public class MallHomePageFragment extends BaseFragment<ThirdImportPresenter> implements DefaultHardwareBackBtnHandler {
    /**
     * Created in createView and set to null in onDestroyView. Every later use checks for null
     * first.
     */
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;

    @Override
    protected View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.mall_home_page_view, null);
        reactRootView = (ReactRootView) v.findViewById(R.id.view);
        // Prefer a downloaded bundle over the one packaged in assets
        final File file = new File(getApp().getFilesDir(), "index.js");

        // Developer support is off and the initial lifecycle state is RESUMED. Exceptions raised
        // by native modules are only logged, not rethrown, so they do not crash the app.
        reactInstanceManager = ReactInstanceManager.builder().setApplication(getActivity().getApplication())
                .setJSBundleFile(file.exists() ? file.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        Logger.error("MallHomePageFragment", e.getLocalizedMessage());
                    }
                })
                .build();

        // The component name must match the name the JavaScript bundle registers. No initial props
        // are passed.
        reactRootView.startReactApplication(reactInstanceManager, "MallManager", null);
        return v;
    }

    /**
     * This action is registered in configFilter and handled in onOtherBroadcast.
     */
    public static String ACTION_TOKEN = "com.belrerix.ekuaibao.view.ThirdReactNativeActivity.ACTION_TOKEN";
    private TitleBar titleBar;

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        this.titleBar = mTitleBar;
        // The left button is hidden, so the title bar offers no back navigation of its own.
        this.titleBar.hideLeftButton();
        this.titleBar.setTitle(R.string.mall_home_page_txt);
    }
    @Override
    public void onPause() {
        super.onPause();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            // This fragment is passed as the back-button handler. Because
            // invokeDefaultOnBackPressed is empty, a default back request coming from JavaScript
            // has no effect.
            reactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (reactRootView != null) {
            // The root view is unmounted before the manager is destroyed, so the view no longer
            // refers to a torn-down instance.
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(getActivity());
            reactInstanceManager.destroy();
            // Setting the field to null makes onPause, onResume and onOtherBroadcast skip the
            // manager once the view is gone.
            reactInstanceManager = null;
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public ThirdImportPresenter createManager(EKuaiBaoRequest request) {
        return new ThirdImportPresenter(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction(ACTION_TOKEN);
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && ACTION_TOKEN.equals(action)) {
            JSONObject o = new JSONObject();
            o.put("Authorization", AppPreferences.getInstance().getToken());
            o.put("orgid", getApp().getOrgId());
            o.put("userid", getApp().getCurrentUserId());
            o.put("IsEKBPurchase", getApp().isEKBPurchase());
            JSONObject bp = new JSONObject();
            // The same platform value "2" is sent under three key spellings.
            bp.put("platformId", "2");
            bp.put("platform", "2");
            bp.put("platformid", "2");
            bp.put("disId", EKuaiBaoApplication.channel);
            bp.put("dbversion", "1.0.0");
            bp.put("cliver", AppInfoHelper.getVersionName(getApp()));
            bp.put("devid", StringUtils2.getDeviceId(getApp()));
            bp.put("hw", "x86_64");
            bp.put("os", "Android");
            bp.put("osver", Build.VERSION.RELEASE);
            // baseParams is stored as a JSON string inside the outer object, and the outer object
            // is also sent as a string. JavaScript therefore has to parse twice to read these
            // fields.
            o.put("baseParams", bp.toJSONString());
            // getCurrentReactContext is null until the React instance has finished starting, and
            // the event is then skipped.
            ReactContext reactContext = reactInstanceManager != null ? reactInstanceManager.getCurrentReactContext() : null;
            if (reactContext != null) {
                emitEvent(reactContext, "systemPara", o.toJSONString());
            }
        }
    }

    private void emitEvent(ReactContext context, String eventName, String content) {
        // The event goes through RCTDeviceEventEmitter, so JavaScript listeners subscribe by event
        // name.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, content);
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }
}
