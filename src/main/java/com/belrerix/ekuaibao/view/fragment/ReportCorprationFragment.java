/*
 * Hosts three report tabs in a pager: trend, distribution and department, each child built with
 * type 4. onTabLayoutCreated registers the tab views in order, so indices 0 to 2 match both
 * createFragment positions and the pages onClick selects. While the pager scrolls, the background
 * of backLayout follows the page. clearTabSelection refreshes whichever children have already been
 * created.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.UiUpdatePresenter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.TitleBar;

public class ReportCorprationFragment extends BaseTabFragment<UiUpdatePresenter> {
	/**
	 * Each reference is set only when createFragment builds that position and stays null until
	 * then.
	 */
	ReportTrendFragment trendFragment;
	ReportDistributionFragment distributionFragment;
	ReportDepartmentFragment departmentFragment;
	private View backLayout;

	@Override
	public UiUpdatePresenter createManager(EKuaiBaoRequest request) {
		// No presenter is built for this tab host.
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
	public void initViews(View baseView) {
		super.initViews(baseView);
		// onPageScrolled uses this view, so it must be found here before the pager scrolls.
		backLayout = baseView.findViewById(R.id.backLayout);
	}

	@Override
	protected int getTabCount() {
		return 3;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Tab clicks select their page; any other view id goes to the base handler.
		switch (v.getId()) {
		case R.id.tab_one:
			setCurrentPage(0);
			break;
		case R.id.tab_two:
			setCurrentPage(1);
			break;
		case R.id.tab_three:
			setCurrentPage(2);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Page index 0 gives white and 1 gives C_F9F9F9; index 2 keeps whatever colour was set
		// last.
		switch (arg0) {
		case 0:
			backLayout.setBackgroundResource(R.color.white);
			break;
		case 1:
			backLayout.setBackgroundResource(R.color.C_F9F9F9);
			break;
		}
		super.onPageScrolled(arg0, arg1, arg2);
	}

	@Override
	protected void onLeftClick() {

	}

	@Override
	protected void onTabClick(int index) {

	}

	@Override
	protected void onMidClick() {

	}

	@Override
	protected void onRightClick() {

	}

	@Override
	protected BaseFragment<?> createFragment(int position) {
		// A position outside 0 to 2 returns null.
		BaseFragment<?> fragment = null;
		switch (position) {
		case 0:
			trendFragment = new ReportTrendFragment();
			trendFragment.setReportType(4);
			fragment = trendFragment;
			break;
		case 1:
			distributionFragment = new ReportDistributionFragment();
			distributionFragment.setReportType(4);
			fragment = distributionFragment;
			break;
		case 2:
			departmentFragment = new ReportDepartmentFragment();
			departmentFragment.setDepartmentType(4);
			fragment = departmentFragment;
			break;
		}
		return fragment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (trendFragment != null) {
			trendFragment.loadData();
		}
	}

	@Override
	protected int getTabLayoutId() {
		return R.layout.layout_tab_report_corpration;
	}

	@Override
	protected void onTabLayoutCreated(View tabLayout) {
		// The order of addTab calls sets each tab's index and must match createFragment and
		// onClick.
		View v = tabLayout.findViewById(R.id.tab_one);
		v.setOnClickListener(this);
		addTab(v);
		v = tabLayout.findViewById(R.id.tab_two);
		v.setOnClickListener(this);
		addTab(v);
		v = tabLayout.findViewById(R.id.tab_three);
		v.setOnClickListener(this);
		addTab(v);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}
	
	public void clearTabSelection(){
		// Children that were never created are skipped.
		if(trendFragment != null){
			// The trend and department children use loadData while the distribution child uses reload.
			trendFragment.loadData();
		}
		if( distributionFragment != null){
			distributionFragment.reload();
		}
		if(departmentFragment != null){
			departmentFragment.loadData();
		}
	}

}
