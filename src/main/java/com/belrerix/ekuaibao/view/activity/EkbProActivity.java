/*
 * Runs the React Native component "EkbPro" in a root view, with the native title bar hidden.
 * findView builds the ReactInstanceManager, preferring a downloaded bundle over the packaged one,
 * and starts the component with the intent extras plus a stored session as launch options. The
 * resume, pause and destroy overrides forward each lifecycle step to the manager.
 * ShareModule.initActivity receives this activity in onCreate and again on every resume.
 * setManualCheck lets a caller trigger VersionCheckPresenter.checkVersion.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.VersionCheckPresenter;
import com.belrerix.ekuaibao.react.ShareModule;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.io.File;

/**
 * 未登录时的首页（登录/注册），由 React Native 的 EkbPro 页面实现；JS 端通过 ShareModule 回调本页
 */
public class EkbProActivity extends BaseFragmentActivity<VersionCheckPresenter> implements DefaultHardwareBackBtnHandler {
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareModule.initActivity(this);
    }

    @Override
    public void findView(View view) {
        mTitleBar.setVisibility(View.GONE);
        reactRootView = (ReactRootView) view.findViewById(R.id.rn_third_setting);
        // An index.js file in the app's files directory takes priority; when it is absent, the
        // bundle packaged in assets is loaded.
        File bundle = new File(getEKuaiBaoApplication().getFilesDir(), "index.js");
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(bundle.exists() ? bundle.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    // Exceptions raised by native module calls reach this handler, whose body is
                    // empty.
                    @Override
                    public void handleException(Exception e) {
                    }
                })
                .build();
        // getExtras returns null when the intent carries no extras; then no session is added and
        // null launch options are passed.
        Bundle launchOptions = getIntent().getExtras();
        if (launchOptions != null) {
            // the session StringUtils2.prepareSwitch kept for the switch (token, mobile, user id)
            launchOptions.putString("session", AppPreferences.getInstance().getString("ekb_v2_session", null));
        }
        // Mounts the component registered as "EkbPro" in the JS bundle.
        reactRootView.startReactApplication(reactInstanceManager, "EkbPro", launchOptions);
    }

    /**
     * JS 端“检查更新”：1 为手动检查
     */
    public void setManualCheck(int manualCheck) {
        // Any value other than 1, or a missing presenter, does nothing.
        if (manualCheck == 1 && mManager != null) {
            mManager.checkVersion();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_didirn_layout;
    }

    @Override
    public VersionCheckPresenter createManager(EKuaiBaoRequest request) {
        return new VersionCheckPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareModule.initActivity(this);
        // The manager is built only in findView, so the null check covers a resume before it
        // exists.
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler means React Native calls
            // invokeDefaultOnBackPressed when JS does not consume the back press.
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
        // The root view is unmounted before the manager is told the host is gone and is destroyed.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Runs the normal platform back handling once React Native passes the back press on.
        super.onBackPressed();
    }
}
