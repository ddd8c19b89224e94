package com.belrerix.ekuaibao.view.activity;

/**
 * 携程(RN)登录页面: the React Native third-party screen (ThirdPartImportManager) opened for the
 * RN Ctrip binding; the JS side does the login and stores it through the app's RN modules.
 */
public class ThirdCtripLoginActivity extends ThirdReactNativeActivity {
}
