/*
 * Shows a client list by hosting ClientListFragment in the list_frame container of the shared
 * company layout, with a back arrow and a title in the title bar. createManager returns null and
 * the broadcast hooks are empty, so all loading and display is left to the fragment.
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
import com.belrerix.ekuaibao.view.fragment.ClientListFragment;

public class ClientListActivity extends BaseFragmentActivity<OrgUsersPresenter> implements View.OnClickListener {
	
	private ClientListFragment clientListFragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			// The back arrow goes through onBackPressed, so it behaves like the system back key.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void findView(View view) {
		initFragment();
		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.my_client);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_company;
	}

	@Override
	public OrgUsersPresenter createManager(EKuaiBaoRequest request) {
		// No presenter is created for this screen.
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
		clientListFragment = new ClientListFragment();
		// replace drops any fragment already in the frame, so calling this again would swap in a
		// fresh fragment.
		transaction.replace(R.id.list_frame, clientListFragment);
		transaction.commit();
	}

}
