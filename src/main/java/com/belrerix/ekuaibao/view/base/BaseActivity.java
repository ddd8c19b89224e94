/*
 * Supplies the shared frame for the app's activities: a base layout with a title bar above a
 * content area, a presenter created by the subclass, and one broadcast receiver that feeds the
 * subclass's callbacks. onCreate runs the hooks in a fixed order: createManager, then
 * configFilter, then getLayoutId and findView. As a result, a subclass's findView can already use
 * the presenter and title bar, while configFilter runs before any view fields are set. The
 * lifecycle overrides keep EventBus registration, the application's tag set and page analytics in
 * step with resume and pause, and onDestroy unregisters the receiver and drops view references.
 */
package com.belrerix.ekuaibao.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ActivityStack;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.ForegroundMonitor;
import com.draralia.log.ForegroundUtil;
import com.draralia.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity<T extends BaseManager<EKuaiBaoRequest>> extends
        FragmentActivity implements LayoutView, BroadcastView<T, EKuaiBaoRequest> {

    protected TitleBar titleBar;

    private FrameLayout contentLayout;

    protected T presenter;

    /**
     * Set to a new UUID in each onCreate; it identifies this activity instance to dismissLoading
     * whenever a broadcast arrives.
     */
    protected String sessionId = "";

    /**
     * Action of the presenter's own updates; broadcasts with this action go to onUpdateUi, and all
     * others go to onOtherBroadcast.
     */
    private String presenterAction = "";
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        EKuaiBaoApplication.getInstance().pushActivity(this);
        sessionId = UUID.randomUUID().toString();
        setContentView(R.layout.activity_base);
        titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        if (isTitleBarHidden()) {
            titleBar.setVisibility(View.GONE);
        }
        // When createManager returns null, no receiver is built, so neither onUpdateUi nor
        // onOtherBroadcast is ever called for this activity.
        presenter = createManager(getApp().getApiService());
        if (presenter != null) {
            presenterAction = presenter.getUpdateAction();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every received broadcast, whatever its action, first clears the loading
                    // state tied to sessionId.
                    getApp().dismissLoading(sessionId);
                    if (presenterAction.equals(intent.getAction())) {
                        onUpdateUi(context, intent);
                    } else {
                        onOtherBroadcast(context, intent);
                    }
                    // The update dialog needs both the message and url extras; the token defaults
                    // to 0. The filter holds only presenterAction plus whatever configFilter adds,
                    // so this branch runs only if one of those is the new-version action.
                    if ("com.belrerix.ekuaibao.ACTION_NEWVERSION".equals(intent.getAction())) {
                        String versionmsg = intent.getStringExtra("versionmsg");
                        String url = intent.getStringExtra("versionurl");
                        long md5token = intent.getLongExtra("vesiontoken" , 0);
                        if(versionmsg != null && url != null) {
                            getApp().versionCheckPresenter.showUpdateDialog(BaseActivity.this, versionmsg, url, md5token);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(presenterAction);
            configFilter(filter);
            // Registration goes through the presenter, and onDestroy hands the same receiver back
            // to it for unregistering.
            presenter.registerReceiver(receiver, filter);
        }
        int layout = getLayoutId();
        // A layout id of 0 leaves the content area empty, and findView is then never called.
        if (layout != 0) {
            View content = LayoutInflater.from(this).inflate(layout, null);
            contentLayout.addView(content);
            findView(content);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("BaseActivity", "onDestroy ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(this.getClass().getSimpleName());
        // The receiver is handed back to the presenter before the presenter reference is dropped.
        if (presenter != null) {
            presenter.unregisterReceivers(receiver);
            presenter = null;
        }
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        contentLayout = null;
        super.onDestroy();
    }

    /**
     * Override and return true to hide the title bar; it is read once in onCreate, before the
     * content layout is inflated.
     */
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the sticky registration in onResume, so EventBus delivers to this activity
        // only between resume and pause.
        EventBus.getDefault().unregister(this);
        Logger.debug("BaseActivity", "onPause ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
        Logger.debug("BaseActivity", "onResume ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.addTag(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("BaseActivity", "onStop ===== " + this.getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(this.getClass().getSimpleName());
        // Once this activity stops, whether the app is still in the foreground is passed to
        // setDebuggable, and the foreground monitor is refreshed.
        EKuaiBaoApplication.setDebuggable(ForegroundUtil.isAppOnForeground(getApplicationContext()));
        ForegroundMonitor.refresh(getApplicationContext());
    }

    protected EKuaiBaoApplication getApp() {
        return (EKuaiBaoApplication) getApplication();
    }

    protected final AppPreferences getPrefs() {
        return AppPreferences.getInstance(this.getApplicationContext());
    }

    /**
     * 关闭软键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since the window token comes from the focused view.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }
}
