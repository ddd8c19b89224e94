/*
 * Shows the expense report screen, with a personal report and, for users whose numeric role has
 * the 16 bit set, a corporation report, each hosted as a child fragment in layout_content_report.
 * On every resume, loadReport sends year-to-date queries through the QueryPresenter. onUpdateUi
 * receives the results, replaces the cached report rows through ReportOperator, and asks the
 * visible child to reload. The title bar drives navigation: tapping the title opens a two-row
 * popup that swaps between the tabs through selectTab. The right image opens ReportModifyDialog,
 * which rebuilds the personal child with another report type. switchFragment is the single place
 * where children are committed, and it skips a target of the class already shown.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ReportOperator;
import com.belrerix.ekuaibao.json.response.ReportPersonResponseModel;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.QueryPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.ReportModifyDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class ReportFragment extends BaseFragment<QueryPresenter>
        implements View.OnClickListener {

    /**
     * Child currently placed in layout_content_report; switchFragment compares the target's class
     * against it, so setting it to null forces the next replacement.
     */
    private Fragment currentFragment;

    private QueryPresenter presenter;

    /**
     * Per-user key set in createManager; it serves both as the loading spinner's tag and as the
     * preference key that remembers whether the guide was dismissed.
     */
    private static String guildCacheKey;
    /**
     * 0 means the personal tab and 1 the corporation tab; the value also indexes titles.
     */
    private int currentTab = 0;
    /**
     * Stays empty until initTitleBar loads the title array, and refreshTitle only reads it once
     * titleBar is set there.
     */
    private String[] titles = new String[0];
    private MainActivity2 mainActivity;
    private TitleBar titleBar = null;
    private LinearLayout guildLayout;

    @Override
    public QueryPresenter createManager(EKuaiBaoRequest request) {
        presenter = new QueryPresenter(getActivity(), request);
        guildCacheKey = "guild_reprt" + getApp().getCurrentUserId();
        getApp().showLoading(getActivity(), R.string.loading,guildCacheKey);
        return presenter;
    }
    /**
     * Builds a range from the first of January of the current year to the last day of the current
     * month, e.g. in February it ends on day 28 or 29. The personal query is always sent, and the
     * corporation query only for roles with the 16 bit.
     */
    public void loadReport(QueryPresenter presenter) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar startCalender = Calendar.getInstance();
        Calendar endCalender = Calendar.getInstance();
        // Month 0 plus day 1 moves the start back to the year's first day while keeping the
        // current year.
        startCalender.set(Calendar.MONTH,0);
        startCalender.set(Calendar.DATE,1);
        Date startDate = startCalender.getTime();
        String from = fmt.format(startDate);
        // getActualMaximum yields the real length of the current month, so the end date stays
        // valid in short months.
        endCalender.set(endCalender.DATE,endCalender.getActualMaximum(endCalender.DATE));
        Date endDate = endCalender.getTime();
        String to = fmt.format(endDate);
        presenter.submitQuery(from,to,3,4,3,true);

        String ui = getApp().getCurrentUser().getRole();
        // 角色包含16标志位时，同时请求公司报表
        boolean isCFO = !StringUtils2.isEmpty(ui) && (Integer.valueOf(ui) & Integer.parseInt("16")) == Integer.parseInt("16");
        // Shares from and to with the personal query, so both reports cover the same period.
        if(isCFO)
            presenter.submitQuery(from,to,3,4,4,false);
    }
    /**
     * 从推送接收到的数据
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH")
    public void updateUI() {
        // The query is posted through BackgroundExecutor rather than run inside the subscriber;
        // onResume issues it the same way.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                loadReport(presenter);
            }
        });
        // Clears the sticky event stored under this tag once it has been handled.
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH", NULL.class);
    }
    private PopupWindow popupWindow;
    private int selectedColor;
    private int unselectedColor;
    private ReportModifyDialog reportDialog;
    @Override
    public void configFilter(IntentFilter filter) {
    }
    /**
     * Set when any corporation response arrives, whatever its code; until then, choosing the
     * corporation row shows the loading spinner.
     */
    private boolean corporationLoaded = false;
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only intents that BaseManager.getStatus2 accepts are handled; the payload's class
        // decides whether it is the personal or the corporation result.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable serializable = intent
                    .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null) {
                if(serializable instanceof ReportPersonResponseModel) {
                    if (getApp()!= null)
                        getApp().dismissLoading(guildCacheKey);
                    ReportPersonResponseModel responseModel = (ReportPersonResponseModel) serializable;
                    // Only code "100" replaces the cache: report types 1 to 3 are deleted before
                    // the new rows are saved, so stale rows of those types do not survive next to
                    // fresh ones.
                    if (responseModel.getCode().equals("100")) {
                        ReportOperator.deleteReport(getContext(),1);
                        ReportOperator.deleteReport(getContext(),2);
                        ReportOperator.deleteReport(getContext(), 3);
                        List<ReportResponseModel.DataObj> dataBeans = responseModel.getData();
                        ReportOperator.saveReports(getContext(), dataBeans);

                        // The personal child reloads only if it is the visible tab, so it reads
                        // the rows just saved.
                        if (currentTab == 0 && currentFragment != null && currentFragment instanceof ReportPersonalFragment) {
                            ((ReportPersonalFragment) currentFragment).clearTabSelection();
                        }
                    }

                } else if (serializable instanceof ReportResponseModel) {
                    if (getApp()!= null)
                        getApp().dismissLoading(guildCacheKey);
                    ReportResponseModel report = (ReportResponseModel) serializable;
                    // The flag is set before the code is checked, so even a failed response stops
                    // the spinner from being shown again on later tab switches.
                    corporationLoaded = true;
                    if (getApp()!= null)
                        getApp().dismissLoading(guildCacheKey);
                    if (report.getCode().equals("100")) {
                        // Only type 4 is cleared here, leaving the personal types 1 to 3
                        // untouched.
                        ReportOperator.deleteReport(getContext(),4);
                        List<ReportResponseModel.DataObj> dataBeans = report.getData();
                        ReportOperator.saveReports(getContext(), dataBeans);
                    }
                    // The corporation child refreshes after the save above, so it reads the
                    // current cached type-4 rows.
                    if (currentTab == 1 && currentFragment != null && currentFragment instanceof ReportCorprationFragment) {
                        ((ReportCorprationFragment) currentFragment).clearTabSelection();
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The title and the right image come from the title bar; the two report ids are the popup
        // rows wired up in showPopupMenu.
        switch (v.getId()) {
            case R.id.textview_title:
                showPopupMenu(v);
                break;
            case R.id.imageview_right:
                showTypeDialog();
                break;
            case R.id.report_personal:
                selectTab(0);
                break;
            case R.id.report_corpration:
                // 判断是否是异步请求后的点击
                if (!corporationLoaded){
                    // The spinner uses the same key that onUpdateUi dismisses when the corporation
                    // response arrives.
                    getApp().showLoading(getActivity(), R.string.loading, guildCacheKey);
                }
                selectTab(1);
                break;
        }
    }

    /**
     * tabViews holds the popup rows in display order, and tabOrder holds the tab number each row
     * currently stands for; both are filled once in showPopupMenu.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private List<Integer> tabOrder = new ArrayList<>();

    /**
     * The popup is built lazily on first use and reused afterwards; each call toggles it, so a
     * second tap on the title closes it.
     */
    private void showPopupMenu(View anchor) {
        if (popupWindow == null) {
            Resources res = mainActivity.getResources();
            selectedColor = res.getColor(R.color.C_E7F5F7);
            unselectedColor = res.getColor(R.color.C_F9F9F9);

            View contentView = mainActivity.getLayoutInflater().inflate(R.layout.popup_report_layout, null);
            TextView corpration = (TextView) contentView.findViewById(R.id.report_corpration);
            TextView personal = (TextView) contentView.findViewById(R.id.report_personal);

            //保存两个TextView
            personal.setBackgroundColor(selectedColor);
            corpration.setBackgroundColor(unselectedColor);
            tabViews.add(personal);
            tabViews.add(corpration);

            //下面这个顺序是标志它显示的内容
            tabOrder.add(0);
            tabOrder.add(1);

            corpration.setOnClickListener(this);
            personal.setOnClickListener(this);

            // The width and height are given in dp and converted to pixels for the current screen
            // density.
            popupWindow = new PopupWindow(contentView, DensityUtils.dip2px(mainActivity, 100.0F), DensityUtils.dip2px(mainActivity, 105.0F));
            popupWindow.setAnimationStyle(R.style.PopupAnimationStyle);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A non-null background together with outside touch lets a tap outside the focusable
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            PopupWindow popupWindow = this.popupWindow;
            // The negative offset pulls the popup up over the anchor; with a 48 px anchor, y is
            // -38, so the popup's top sits 10 px below the anchor's top.
            int y = -anchor.getHeight() + 10;
            if (popupWindow instanceof PopupWindow) {
                VdsAgent.showAsDropDown(popupWindow, anchor, -3, y);
            } else {
                popupWindow.showAsDropDown(anchor, -3, y);
            }
        }
    }

    /**
     * The top row always shows the current tab and the bottom row the other one. From tabOrder
     * [0,1], selection 1 makes currentTab 1, leaves [0], and prepends 1 to give [1,0]; selecting 1
     * again yields [0,1]. Selection 0 keeps the current tab and only dismisses the popup.
     */
    private void selectTab(int selection) {
        if (selection != 0) {
            // tabOrder must already hold two entries, which holds because selectTab is only
            // reached from clicks on popup rows that showPopupMenu created.
            currentTab = tabOrder.get(selection);
            tabOrder.remove(selection);
            Collections.sort(tabOrder, new Comparator<Integer>() {
                @Override
                public int compare(Integer x, Integer y) {
                    return x.compareTo(y);
                }
            });
            tabOrder.add(0, currentTab);
            for (int i = 0; i < 2; i++) {
                TextView tv = tabViews.get(i);
                tv.setText(titles[tabOrder.get(i)]);
            }

            refreshTitle();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Asks for the child of currentTab; if it is the class already shown, switchFragment
        // leaves it in place.
        switch (currentTab) {
            case 0:
                // Dropping the dialog makes showTypeDialog build a fresh one bound to the new
                // child.
                reportDialog = null;
                switchFragment(new ReportPersonalFragment());
                break;
            case 1:
                reportDialog = null;
                switchFragment(new ReportCorprationFragment());
                break;
        }
    }

    /**
     * The dialog is created once and reused; a call while it is visible returns without showing it
     * again.
     */
    private void showTypeDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportModifyDialog(mainActivity);
            reportDialog.setListener(new ReportModifyDialog.ReportListener() {
                @Override
                public void onPersonSelected(ReportModifyDialog dialog) {
                    // The cast relies on the right image being visible only on the personal tab
                    // (see refreshTitle), so the current child is a ReportPersonalFragment.
                    int initialTab = ((ReportPersonalFragment) currentFragment).getCurrentPage();
                    ReportPersonalFragment newFragment = new ReportPersonalFragment();
                    newFragment.setReportType(1);
                    newFragment.setInitialTab(initialTab);
                    // Clearing currentFragment bypasses switchFragment's same-class check, so the
                    // new personal child with its report type actually replaces the old one; the
                    // page index carried over keeps the user on the same page.
                    currentFragment = null;
                    switchFragment(newFragment);
                    dialog.dismiss();
                }

                @Override
                public void onApproveSelected(ReportModifyDialog dialog) {
                    int initialTab = ((ReportPersonalFragment) currentFragment).getCurrentPage();
                    ReportPersonalFragment newFragment = new ReportPersonalFragment();
                    newFragment.setReportType(2);
                    newFragment.setInitialTab(initialTab);
                    currentFragment = null;
                    switchFragment(newFragment);
                    dialog.dismiss();
                }

                @Override
                public void onPersonApproveSelected(ReportModifyDialog dialog) {
                    int initialTab = ((ReportPersonalFragment) currentFragment).getCurrentPage();
                    ReportPersonalFragment newFragment = new ReportPersonalFragment();
                    newFragment.setReportType(3);
                    newFragment.setInitialTab(initialTab);
                    currentFragment = null;
                    switchFragment(newFragment);
                    dialog.dismiss();
                }
            });
        } else {
            if (reportDialog.isShowing()) {
                return;
            }
        }
        reportDialog.show();
    }

    /**
     * Does nothing until initTitleBar has stored the bar.
     */
    private void refreshTitle() {

        if (titleBar != null) {
            titleBar.setTitle(titles[currentTab]);
            if (getApp()!= null){
                showRoleArrow();
            }
            // The report-type image is kept only on the personal tab, because the dialog's
            // handlers assume a personal child.
            switch (currentTab) {
                case 0:
                    titleBar.rightView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    titleBar.rightView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        // mainActivity must be set before switchFragment, which reads the activity's current
        // fragment and its fragment manager.
        View layout = inflater.inflate(R.layout.activity_report, null);
        mainActivity = (MainActivity2) getActivity();
        showRoleArrow();

        switchFragment(new ReportPersonalFragment());

        guildLayout = (LinearLayout) layout.findViewById(R.id.includ_report_guild);

        return layout;
    }

    /**
     * The role must be a decimal integer string; an empty role shows no arrow and leaves the title
     * without a click listener, so the popup cannot be opened.
     */
    public void showRoleArrow(){
        String ui = getApp().getCurrentUser().getRole();
        // 角色包含16标志位时，标题可切换到公司报表
        boolean isCFO = !StringUtils2.isEmpty(ui) && (Integer.valueOf(ui) & Integer.parseInt("16")) == Integer.parseInt("16");
        if(isCFO){
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.budget_pull_down_arrow);
            // The bounds scale the arrow to 1.5 times its minimum size, e.g. 20 px becomes 30 px;
            // setCompoundDrawables needs bounds to be set.
            drawable.setBounds(0, 0, (int)(drawable.getMinimumWidth() * 1.5), (int)(drawable.getMinimumHeight() * 1.5));
            titleBar.titleView.setCompoundDrawables(null, null, drawable, null);
            titleBar.titleView.setOnClickListener(this);
            titleBar.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reloads both reports each time the screen resumes, then sets up the one-time guide overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                loadReport(presenter);
            }
        });

        LinearLayout guide = (LinearLayout) guildLayout
                .findViewById(R.id.ll_guild_bottom);
        guide.setVisibility(View.GONE);
        LinearLayout llGuild = (LinearLayout) guildLayout
                .findViewById(R.id.ll_guild);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the guide box horizontally now that its bottom part is hidden.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        llGuild.setLayoutParams(params);

        LinearLayout llContent = (LinearLayout) guildLayout
                .findViewById(R.id.ll_guild_content);


        // Defaults to true, so each user sees the guide until tapping it stores false under
        // guildCacheKey.
        boolean isShown = AppPreferences.getInstance(
                getActivity()).getBoolean(guildCacheKey, true);
        if (isShown) {
            guildLayout.setVisibility(View.VISIBLE);
            TextView guild = (TextView) guildLayout
                    .findViewById(R.id.guild_content);
            guild.setText(R.string.guild_report);
            guild.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AppPreferences.getInstance(getActivity())
                            .putBoolean2(guildCacheKey, false);
                    guildLayout.setVisibility(View.GONE);
                }
            });
            BlinkAnimationUtil.startBlink(llContent);
        } else {
            guildLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换mainFrame中的fragment
     *
     * @param target
     */
    private void switchFragment(Fragment target) {
        // Commits target only while the host activity's current fragment is a ReportFragment and
        // target differs in class from currentFragment; otherwise nothing changes. Any exception
        // thrown during the transaction is printed and not rethrown.
        try{
            if (mainActivity.getCurrentFragment() instanceof ReportFragment
                    && (!(target instanceof ReportCorprationFragment) || (currentFragment == null || !(currentFragment instanceof ReportCorprationFragment)))
                    && (!(target instanceof ReportPersonalFragment) || (currentFragment == null || !(currentFragment instanceof ReportPersonalFragment)))
                    ) {
                currentFragment = target;
                FragmentTransaction fragmentManager = mainActivity.getSupportFragmentManager().beginTransaction();
                fragmentManager.replace(R.id.layout_content_report, target);
                fragmentManager.commit();
            }
        }catch (Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.setBackgroundResource(R.color.titlebar_bg);
        titles = titleBar.getContext().getResources().getStringArray(R.array.array_report_title);
        titleBar.resetViews();
        this.titleBar.setImageviewRightResource(R.drawable.title_bar_modify);
        this.titleBar.setImageviewRightOnClick(this);
        titleBar.leftView.setTag("ReportFragment");
        refreshTitle();
    }

}
