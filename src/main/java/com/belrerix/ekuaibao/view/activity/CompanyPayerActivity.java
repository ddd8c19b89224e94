/*
 * Hosts OrgPayerFragment in the list_frame container, with a back arrow and a billing-info title.
 * Unlike its sibling screens it creates a SettingSavePresenter, but its own broadcast hooks do
 * nothing.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.SettingSavePresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.OrgPayerFragment;

public class CompanyPayerActivity extends BaseFragmentActivity<SettingSavePresenter> implements View.OnClickListener {

	@Override
	public void findView(View view) {
		initFragment();
		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.billinfo);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_company;
	}

	@Override
	public SettingSavePresenter createManager(EKuaiBaoRequest request) {
		// Built from this activity and the request supplied by the base class. Nothing in this
		// class reads broadcast replies.
		return new SettingSavePresenter(this, request);
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// No field keeps this fragment; it can be reached only through the fragment manager.
		transaction.replace(R.id.list_frame, new OrgPayerFragment());
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			// Goes through onBackPressed, matching the system back key.
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
