/*
 * Hosts a single MallFragment that displays a web page. onCreate takes the starting URL from the
 * intent. With no "TYPE" extra it reads "url" and an optional JSON list of ReactButton from
 * "enterUrls"; otherwise it reads "WEBURL". It then limits the title width and loads the fragment.
 * Key presses and activity results are handed to the fragment. returnResult puts the fragment's
 * current URL and the "params" extra into the result intent.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.SimplePresenter;
import com.belrerix.ekuaibao.model.ReactButton;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.fragment.MallFragment;
import com.draralia.log.Logger;

import java.util.List;

public class MallActivity extends BaseActivity<SimplePresenter> implements View.OnClickListener {

    /**
     * Set by loadFragment and used afterwards by onActivityResult, onKeyDown and returnResult.
     */
    private BaseFragment<?> currentFragment;
    private String url;
    /**
     * The "from" extra; the value "currentTrip" selects the result target in returnResult.
     */
    private String fromSource;
    /**
     * Parsed from the "enterUrls" JSON array. It stays null when that extra is empty, and then the
     * fragment gets no buttons.
     */
    private List<ReactButton> reactButtons;

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_all_layout;
    }

    @Override
    public SimplePresenter createManager(EKuaiBaoRequest request) {
        return new SimplePresenter(this, request);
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // -100 is the default for an absent extra and selects the "url"/"enterUrls" pair.
        int type = getIntent().getIntExtra("TYPE", -100);
        if (type == -100) {
            url = getIntent().getStringExtra("url");
            String reactButtonsStr = getIntent().getStringExtra("enterUrls");
            if(!StringUtils2.isEmpty(reactButtonsStr)){
                reactButtons = JSON.parseArray(reactButtonsStr, ReactButton.class);
            }
        } else {
            url = getIntent().getStringExtra("WEBURL");
        }
        fromSource = getIntent().getStringExtra("from");

        TextView textView = titleBar.getTitle();
        // The title is capped at a third of the screen width, for example 360 px on a 1080 px wide
        // display, and does not take focus.
        textView.setMaxWidth(screenWidth / 3);
        textView.setMarqueeRepeatLimit(0);
        textView.setFocusable(false);
        // Called by hand with a null view; it only touches titleBar, so the null is never used.
        findView(null);
        loadFragment(MallFragment.class);
        // Clears the saved insert-JS preference each time this screen is created.
        AppPreferences.getInstance().setSaveInsertJs("");
    }

    /**
     * The casts below assume fragmentClass is MallFragment. If instantiation fails, currentFragment stays
     * null and initTitleBar throws.
     */
    private void loadFragment(Class fragmentClass) {
        try {
            currentFragment = (BaseFragment<?>) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            Logger.error("MallActivity", "Exception", e);
        } catch (IllegalAccessException e) {
            Logger.error("MallActivity", "Exception", e);
        }
        currentFragment.initTitleBar(titleBar);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The transaction is only scheduled by commit, so the URL and button setters below run on
        // the fragment instance before the transaction executes.
        transaction.replace(R.id.layout_content, currentFragment);
        transaction.commit();

        ((MallFragment) currentFragment).setInitialUrl(url);
        if(reactButtons != null){
            ((MallFragment) currentFragment).setReactButtons(reactButtons);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go through the base handling and are then forwarded to the fragment.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, goes to the fragment, and its return value decides whether
        // the event is handled; super.onKeyDown is never called.
        return ((MallFragment) currentFragment).handleKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Sets the result without finishing. The result intent targets ApplyBillListActivity when the
     * source is "currentTrip" and BusinessTripDetailRNActivity otherwise.
     */
    public void returnResult() {
        Intent intent = null;
        String params = getIntent().getStringExtra("params");
        if (!StringUtils2.isEmpty(fromSource) && fromSource.equals("currentTrip")) {
            intent = new Intent(this, ApplyBillListActivity.class);
        } else {
            intent = new Intent(this, BusinessTripDetailRNActivity.class);
        }
        intent.putExtra("detailData", params);
        intent.putExtra("url", ((MallFragment) currentFragment).getCurrentUrl());
        setResult(Activity.RESULT_OK, intent);
    }
}
