/*
 * Hosts two swipeable pages for the personal report, a trend view and a distribution view, created
 * on demand by createFragment. Both pages receive the report type that the parent set before
 * adding this fragment, and the page to open first is applied in initViews. The parent calls
 * clearTabSelection after saving fresh rows so that any page already created reloads.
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

public class ReportPersonalFragment extends BaseTabFragment<UiUpdatePresenter> {
    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    public UiUpdatePresenter createManager(EKuaiBaoRequest request) {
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

    /**
     * Stay null until createFragment builds the page, which is why clearTabSelection checks each
     * one.
     */
    ReportTrendFragment trendFragment;
    ReportDistributionFragment distributionFragment;

    private View backLayout;
    /**
     * Must be set before the pages are created, because createFragment copies it into each page
     * only once.
     */
    private int reportType = 1;

    @Override
    public void initViews(View view) {
        super.initViews(view);


        backLayout = view.findViewById(R.id.backLayout);

        // initialTab comes from the parent when it rebuilds this fragment for a new report type,
        // so the same page stays open.
        setCurrentPage(initialTab);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tab_one:
                setCurrentPage(0);
                break;
            case R.id.tab_two:
                setCurrentPage(1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Page 0 gets a white backing and page 1 the F9F9F9 color, chosen by the page the scroll
     * reports.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (position) {
            case 0:
                backLayout.setBackgroundResource(R.color.white);
                break;
            case 1:
                backLayout.setBackgroundResource(R.color.C_F9F9F9);
                break;
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onTabClick(int i) {

    }

    @Override
    protected void onMidClick() {

    }

    @Override
    protected void onRightClick() {

    }

    /**
     * Positions 0 and 1 match the two tab views added in onTabLayoutCreated; any other position
     * returns null.
     */
    @Override
    protected BaseFragment<?> createFragment(int position) {
        BaseFragment<?> fragment = null;
        switch (position) {
            case 0:
                fragment = trendFragment = new ReportTrendFragment();
                trendFragment.setReportType(reportType);
                break;
            case 1:
                fragment = distributionFragment = new ReportDistributionFragment();
                distributionFragment.setReportType(reportType);
                break;
        }
        return fragment;
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_report_personal;
    }

    @Override
    protected void onTabLayoutCreated(View tabLayout) {

        View tabOne = tabLayout.findViewById(R.id.tab_one);
        tabOne.setOnClickListener(this);
        addTab(tabOne);

        View tabTwo = tabLayout.findViewById(R.id.tab_two);
        tabTwo.setOnClickListener(this);
        addTab(tabTwo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Reloads only the pages that exist: trend through loadData and distribution through reload.
     */
    public void clearTabSelection() {
        if (trendFragment!=null){
            trendFragment.loadData();
        }
        if (distributionFragment!= null){
            distributionFragment.reload();
        }
    }
    private int initialTab = 0;

    public void setInitialTab(int initialTab) {
        this.initialTab = initialTab;
    }
}
