/*
 * Hosts CorprationFragment in the list_frame container and sets up the back arrow and title. The
 * fragment is handed the activity's title bar before it is added, so it can work with that bar
 * itself. No presenter is created and the broadcast hooks are empty, so data handling is left to
 * the fragment.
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
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.CorprationFragment;

public class CompanyActivity extends BaseFragmentActivity<OrgUsersPresenter> implements View.OnClickListener {
	
	private CorprationFragment corporationFragment;

	@Override
	public void findView(View view) {
		// Runs before the title-bar setup. The fragment receives mTitleBar inside this call, and
		// the title set afterwards goes to the same bar.
		initFragment();
		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.company_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_company;
	}

	@Override
	public OrgUsersPresenter createManager(EKuaiBaoRequest request) {
		return null;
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
		corporationFragment = new CorprationFragment();
		// Passed before the commit, so the fragment already holds the bar when it is attached.
		corporationFragment.initTitleBar(mTitleBar);
		transaction.replace(R.id.list_frame, corporationFragment);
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
