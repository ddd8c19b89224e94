/*
 * Hosts one ThirdPartListFragment in list_frame for a third-party type read from the intent's type
 * extra (1 by default) and titles the screen by that type. findView reads the type before building
 * the title and the fragment, so the title, the fragment's type and the unbind handling all use
 * the same value. Confirming the unbind dialog clears saved data only for type 4, through
 * saveJingdong, then opens ThirdPartSettingActivity and finishes. Activity results go to the list
 * fragment.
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
import com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment;

/**
 * 滴滴出行和京东集合
 *
 */
public class ThirdPartListDiDiAndJDActivity extends BaseFragmentActivity<ThirdPartLoginRequest> implements View.OnClickListener, UnbindThirdPartDialog.UnbindListener {
    /**
     * Defaults to 1 and is replaced by the intent extra in findView; only 1 and 4 get a title, any
     * other value leaves the title unset.
     */
    private int                   tabType = 1;
    /**
     * Created by showListFragment from findView; onActivityResult passes results to it.
     */
    private ThirdPartListFragment listFragment;
    private UnbindThirdPartDialog bindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 展示列表fragment
     */
    private void showListFragment() {
        // Each call builds a new fragment, and replace removes the previous one from list_frame.
        listFragment = new ThirdPartListFragment();
        listFragment.setThirdPartType(tabType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, listFragment);
        transaction.commit();
    }

    @Override
    public void findView(View view) {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra also gives 1; the login screen sends 4 after a successful bind.
            tabType = intent.getIntExtra("type", 1);
        }
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        if (tabType == 1) {
            mTitleBar.setTitle("滴滴出行");
        } else if (tabType == 4) {
            mTitleBar.setTitle("京东商城");
        }

        mTitleBar.setImageviewRightResource(R.drawable.title_bar_third_bind);
        mTitleBar.setImageviewRightOnClick(this);
        // Has to come after tabType is read, because the fragment takes its type when it is
        // created.
        showListFragment();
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
        // Only type 4 clears saved data; e.g. type 1 just dismisses the dialog and goes to the
        // settings screen.
        if (tabType == 4) {
            // 清空京东
            getEKuaiBaoApplication().saveJingdong("", "");
        }
        Intent intent = new Intent(ThirdPartListDiDiAndJDActivity.this, ThirdPartSettingActivity.class);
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
        // Passes the result to the fragment created in findView, after the base handling.
        listFragment.onActivityResult(requestCode, resultCode, data);
    }
}
