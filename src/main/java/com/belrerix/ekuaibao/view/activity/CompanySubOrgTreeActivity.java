/*
 * Shows a company's sub-organisation tree in CompanySubOrgTreeFragment. The fragment is added in
 * onCreate. findView then posts, 100 ms later, a sticky EventBus event carrying the Orgtree from
 * the "intent_data" extra, so the fragment can receive it even if it subscribes after the post. A
 * back press leaves the screen only when the fragment reports isSameCode; otherwise the fragment
 * refreshes its tree. The search icon opens SearchUsersActivity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.Orgtree;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.CompanySubOrgTreeFragment;

import org.simple.eventbus.EventBus;

public class CompanySubOrgTreeActivity extends BaseFragmentActivity<OrgUsersPresenter> implements View.OnClickListener {
	
	private CompanySubOrgTreeFragment subOrgTreeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so the base activity's setup runs before the fragment is
		// added.
		initFragment(getIntent());
	}

	@Override
	public void findView(View view) {
		mTitleBar.setImageviewRightResource(R.drawable.title_bar_search);
		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewRightOnClick(this);
		mTitleBar.setImageviewLeftOnClick(this);
		mTitleBar.setBackground(R.color.titlebar_bg);
        if (getIntent() != null) {
	        // Delayed by 100 ms on a handler. Because the post is sticky, the event is kept for a
	        // fragment that registers after it fires.
	        new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A missing extra puts a null tree in the event.
					Orgtree orgTree = (Orgtree)getIntent().getSerializableExtra("intent_data");
					EventBus.getDefault().postSticky("CompanySubOrgTreeFragment.ACTION_UPDATE_ORGTREE", orgTree);
				}
			}, 100l);
        }
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fragment;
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

	private void initFragment(Intent intent) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		subOrgTreeFragment = new CompanySubOrgTreeFragment();
		transaction.replace(R.id.list_frame, subOrgTreeFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			onBackPressed();
			break;
		case R.id.imageview_right:
			startActivity(new Intent(this, SearchUsersActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the screen only when the fragment reports isSameCode. Otherwise it refreshes
		// the tree and the activity stays open.
		if (subOrgTreeFragment != null && subOrgTreeFragment.isSameCode()) {
			super.onBackPressed();
		} else {
			subOrgTreeFragment.refreshTree();
		}
	}
	
	/**
	 * This overload takes a String, so it writes to mTitleBar rather than to the window title set
	 * by Activity.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		mTitleBar.setTitle(title);
	}

}
