/*
 * Shows the settings screen by putting a new SettingsFragment into the list frame. The title bar
 * gets a back icon and the settings title, and the back icon behaves like the system back key. No
 * presenter is created and no broadcasts are handled.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.SettingsFragment;

public class SettingsActivity extends BaseFragmentActivity<OrgUsersPresenter> implements View.OnClickListener {

    private SettingsFragment settingsFragment;

    @Override
    public void findView(View view) {

        showSettingsFragment();

        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.settings);
    }

    private void showSettingsFragment() {

        // Each call creates a fresh fragment and replaces whatever the frame held.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        settingsFragment = new SettingsFragment();

        ft.replace(R.id.list_frame, settingsFragment);
        ft.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company;
    }

    @Override
    public OrgUsersPresenter createManager(EKuaiBaoRequest api) {
        // Returns null; no code in this class calls mManager.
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
                // Uses onBackPressed rather than finish, so it takes the same path as the hardware
                // back key.
                onBackPressed();
                break;
        }
    }
}
