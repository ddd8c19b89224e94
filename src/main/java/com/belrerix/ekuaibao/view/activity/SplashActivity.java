/*
 * Launch screen that decides where the app goes next. routeNext opens the welcome guide when
 * firstRun is true and isWelcomeGuideShown returns true. It starts a data refresh when
 * ensureInitialized returns false and a current user exists. Otherwise it opens EkbProActivity
 * after 1.5 seconds. onOtherBroadcast counts incoming broadcasts and, from the second one on,
 * opens EkbProActivity, NoCompanyActivity or MainActivity2 depending on the current user and org
 * ids.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.log.Logger;

/**
 * 启动类
 */
public class SplashActivity extends BaseActivity<AboutUsPresenter> {

    /**
     * Counts broadcasts since requestCompanies reset it; routing starts once it reaches 2.
     */
    private int retryCount = 0;
    /**
     * Starts true and is never changed in this class, so the guide check rests on the preference
     * alone.
     */
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        routeNext();
    }

    @SuppressLint("CheckResult")
    private void routeNext() {
        if (firstRun && AppPreferences.getInstance().isWelcomeGuideShown()) {
            Intent main = new Intent(this, WelcomeGuideActivity.class);
            startActivity(main);
            finish();
        } else if (!ensureInitialized() && getApp().getCurrentUser() != null) {
            requestCompanies();
        } else {
            // Keeps the splash visible for 1500 ms. The following finish removes the splash, so
            // back does not return to it.
            new BackgroundExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, EkbProActivity.class));
                    finish();
                }
            }, 1500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 首次启动时记录已启动
     * @return 值为 true 说明是首次启动
     */
    private boolean ensureInitialized() {
        // Writes the started mark and returns true only when isFirstStart() is false. When it is
        // already true, nothing is written and false is returned.
        boolean initializing = false;
        if (!AppPreferences.getInstance().isFirstStart()) {
            AppPreferences.getInstance().markAppStarted();
            initializing = true;
        }
        return initializing;
    }

    private void requestCompanies() {
        // The counter is reset before refreshing, so only broadcasts after this call count toward
        // the threshold.
        retryCount = 0;
        getApp().refreshData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This request code is consumed without acting on the result; any other code goes to
            // the base class.
            case 123: {
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void findView(View view) {

    }

    @Override
    public int getLayoutId() {
        // Returns 0 because onCreate sets the layout directly.
        return 0;
    }

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest request) {
        return new AboutUsPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        if (filter != null) {
            // Registers update actions from five application-held objects for this screen's
            // receiver.
            filter.addAction(getApp().appConfigPresenter.getUpdateAction());
            filter.addAction(getApp().orgInfoPresenter.getUpdateAction());
            filter.addAction(getApp().sessionService.getUpdateAction());
            filter.addAction(getApp().bankAccountRequest.getUpdateAction());
            filter.addAction(getApp().didiBannerPresenter.getUpdateAction());
        }
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        // Every broadcast counts, whether its status is success or failure; the status is only
        // logged. The second arrival therefore routes onward even if both failed.
        retryCount++;

        boolean status = BaseManager.getStatus2(intent);
        Logger.debug("SplashActivity", String.valueOf(retryCount) + ":" + status);
        if (retryCount >= 2) {

            // User id "1" goes straight to EkbProActivity. Otherwise org id "0" leads to
            // NoCompanyActivity, and any other org id to MainActivity2.
            if (getApp().getCurrentUserId().equals("1")) {
                startActivity(new Intent(this, EkbProActivity.class));
                finish();
            } else {

                // 如果未加入公司，进入未加入公司页面
                if (getApp().getOrgId().equals("0")) {
                    startActivity(new Intent(this, NoCompanyActivity.class));
                } else {
                    this.startActivity(new Intent(this, MainActivity2.class));
                }
                finish();
            }
        }
    }
}
