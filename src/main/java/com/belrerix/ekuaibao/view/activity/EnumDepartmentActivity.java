/*
 * Lets the user pick a department from the organisation tree shown by EnumDepartmentFragment. The
 * fragment is first filled from the tree cached in AppPreferences, then
 * OrgTreePresenter.loadOrgTree is started. Every onUpdateUi call feeds the cached tree into the
 * fragment again. Tapping 确定 returns the fragment's selection as "enumData" with RESULT_OK; the
 * back arrow finishes without setting a result.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.EnumDepartmentFragment;

/**
 * 选择部门：EnumDepartmentFragment 显示企业部门树（"enumid" 为已选部门），“确定”以 "enumData" 返回所选部门
 */
public class EnumDepartmentActivity extends BaseFragmentActivity<OrgTreePresenter> implements View.OnClickListener {
    private EnumDepartmentFragment departmentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departmentFragment = new EnumDepartmentFragment();
        // The cached tree is shown at once, so the list is filled before loadOrgTree finishes.
        departmentFragment.setOrgTree(AppPreferences.getInstance().getOrgTree());
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, departmentFragment).commit();
        // The fragment is created before this call, so onUpdateUi always finds departmentFragment
        // set.
        mManager.loadOrgTree();
    }

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("选择部门");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setRightText("确定");
        mTitleBar.textviewRight.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public OrgTreePresenter createManager(EKuaiBaoRequest request) {
        return new OrgTreePresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // The intent payload is not read; the fragment is given whatever tree AppPreferences holds
        // at that moment.
        departmentFragment.setOrgTree(AppPreferences.getInstance().getOrgTree());
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the 确定 text sets a result, and every click ends with finish.
        if (v.getId() == R.id.textview_right) {
            Intent data = new Intent();
            data.putExtra("enumData", departmentFragment.getSelectedEnum());
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
