/*
 * Hosts a list fragment under a title bar and offers an unbind action for the provider shown.
 * onCreate puts a new list fragment into R.id.list_frame. The left title icon goes back. The right
 * title icon shows a confirmation dialog whose sure button stores empty values through saveUber,
 * opens ThirdPartSettingActivity and finishes. Activity results are passed on to the list
 * fragment. The broadcast hooks required by the base class are left empty.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.UnbindThirdPartDialog;
import com.belrerix.ekuaibao.view.fragment.ThirdPartUberListFragment;

public class ThirdPartListUberActivity extends BaseFragmentActivity<ThirdPartLoginRequest> implements View.OnClickListener, UnbindThirdPartDialog.UnbindListener {
    /**
     * Assigned in onCreate and read in onActivityResult, so a result is only forwarded after the
     * fragment has been created.
     */
    private ThirdPartUberListFragment listFragment;
    /**
     * Created on the first right-icon click and reused afterwards, with this activity as its
     * listener.
     */
    private UnbindThirdPartDialog unbindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation, including a recreation, replaces whatever the container holds with a
        // fresh fragment instance.
        showListFragment();
    }

    private void showListFragment() {
        listFragment = new ThirdPartUberListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.list_frame, listFragment);
        ft.commit();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("Uber");
        mTitleBar.setImageviewRightResource(R.drawable.title_bar_third_bind);
        mTitleBar.setImageviewRightOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }


    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter localIntentFilter) {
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
                // The first click builds and wires the dialog. Later clicks reuse it, and break
                // early while it is already visible so it is not shown twice.
                if (unbindDialog == null) {
                    unbindDialog = new UnbindThirdPartDialog(this);
                    unbindDialog.setListener(this);
                } else if (unbindDialog.isShowing()) {
                    break;
                }
                unbindDialog.show();
                break;
        }
    }

    @Override
    public void onSure(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
        // Empty strings are stored before switching screens, so the settings screen is opened
        // after the store call has run.
        getEKuaiBaoApplication().saveUber("", "");
        startActivity(new Intent(this, ThirdPartSettingActivity.class));
        finish();
    }

    @Override
    public void onCancel(UnbindThirdPartDialog dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the fragment after the base class
        // has handled it.
        listFragment.onActivityResult(requestCode, resultCode, data);
    }
}
