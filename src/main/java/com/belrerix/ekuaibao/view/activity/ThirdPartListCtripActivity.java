/*
 * Hosts a single ThirdPartTravelerListFragment with third-party type 7 in list_frame, under a
 * title bar with back and unbind icons. onCreate adds the fragment after the base setup, and
 * onActivityResult passes results to that same fragment instance. Confirming the unbind dialog
 * clears three saved values through saveCtrip, opens ThirdPartSettingActivity and finishes.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.UnbindThirdPartDialog;
import com.belrerix.ekuaibao.view.fragment.ThirdPartTravelerListFragment;

/**
 * 携程订单列表
 *
 */
public class ThirdPartListCtripActivity extends BaseFragmentActivity<ThirdPartLoginRequest> implements View.OnClickListener, UnbindThirdPartDialog.UnbindListener {
    /**
     * Set in showTravelerFragment during onCreate and kept so that activity results can be passed
     * on to it.
     */
    private ThirdPartTravelerListFragment travelerFragment;
    private UnbindThirdPartDialog bindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so each one puts a new fragment instance into list_frame.
        showTravelerFragment();
    }

    /**
     * 展示列表fragment
     */
    private void showTravelerFragment() {
        travelerFragment = new ThirdPartTravelerListFragment();
        travelerFragment.setThirdPartType(7);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in list_frame, so the container holds only this
        // one.
        transaction.replace(R.id.list_frame, travelerFragment);
        transaction.commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("携程");

        mTitleBar.setImageviewRightResource(R.drawable.title_bar_third_bind);
        mTitleBar.setImageviewRightOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest request) {
        return null;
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
        switch (v.getId()) {
        case R.id.imageview_left:
            onBackPressed();
            break;
        case R.id.imageview_right:
            // 判断解绑dialog是否弹出,，多次点击按钮进行判断
            if (null == bindDialog) {
                bindDialog = new UnbindThirdPartDialog(this);
                bindDialog.setListener(this);
            } else {
                // A dialog already on screen is left alone; a dismissed one is shown again with
                // the same listener.
                if (bindDialog.isShowing()) {
                    return;
                }
            }
            bindDialog.show();
            break;
        }
    }

    @Override
    public void onSure(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
        // Three empty strings replace the saved values, after which the settings screen opens and
        // this one finishes.
        getEKuaiBaoApplication().saveCtrip("", "", "");
        Intent intent = new Intent(ThirdPartListCtripActivity.this, ThirdPartSettingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancel(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment created in onCreate, after the base handling.
        travelerFragment.onActivityResult(requestCode, resultCode, data);
    }
}
