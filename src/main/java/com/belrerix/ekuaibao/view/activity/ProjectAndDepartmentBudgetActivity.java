/*
 * Shows a budget report for a project or department passed in the intent as "budget_data". The
 * report has a dashboard dial with the used percentage, lines for used and total money, and a
 * detail list fragment. findView fills the static parts from the BudgetGroup and asks the
 * presenter for the budget's alert rates. The reply arrives in onUpdateUi, which picks the text
 * color and draws colored bands on the dial from the two rates. Public getters expose the budget
 * type and the detail list, and hideDetail and showDetail toggle the detail label.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SingleRequestManager;
import com.belrerix.ekuaibao.json.response.BudgetAlertResponseModel;
import com.belrerix.ekuaibao.model.BudgetDetail;
import com.belrerix.ekuaibao.model.BudgetInfo;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetGroup;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetUtil;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.fragment.BudgetDetailListFragment;
import com.belrerix.ekuaibao.view.widget.DashboardView;
import com.belrerix.ekuaibao.view.widget.HighlightStripe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目和部门预算报告
 */
public class ProjectAndDepartmentBudgetActivity extends BaseActivity<SingleRequestManager> implements View.OnClickListener {

    /**
     * Assigned only in createManager; findView does nothing while it is null, so the manager has
     * to exist before the view is set up.
     */
    private SingleRequestManager presenter;
    //顶部信息显示的类
    private BudgetGroup budgetGroup;
    //详情表
    private BudgetDetailListFragment detailFragment;
    //转盘
    private DashboardView dashboard;
    //判断是项目还是部门
    private String budgetType = "";
    //弹出的布局
    private PopupWindow popupWindow;
    //转换器
    private LayoutInflater inflater;
    //已占用指标
    private TextView usedTotalView;
    //报销单占用
    private TextView usedExprptView;
    //占用字符串
    private TextView projectDetailView;
    //查看类型
    private TextView lookTypeView;
    //控制周期
    private TextView controlPeriodView;
    //占用的项目或者消费类型
    private TextView projectDetailLabel;
    //一个的角度
    private float maxAngle = 180;
    //使用百分比
    private float percentage;

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

        // Only broadcasts that BaseManager.getStatus2 accepts and that carry a
        // BudgetAlertResponseModel are handled; everything else is ignored.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable result = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (result != null && result instanceof BudgetAlertResponseModel) {
                BudgetAlertResponseModel model = (BudgetAlertResponseModel) result;
                // Only the code "100" leads to drawing; any other code shows a dialog built from
                // the model's tips, title and message.
                if (model.getCode().equals("100")) {
                    //获取返回的数据
                    BudgetAlertResponseModel.Alert data = model.getObject();
                    if (data != null) {
                        // Both rates are percentages compared with the used percentage; a
                        // non-numeric rate makes parseFloat throw. Example: percentage 70 with
                        // rates 60 and 80 fails the first test and passes the second, giving
                        // "#ffc11b".
                        float rate1 = Float.parseFloat(data.getRate1());
                        float rate2 = Float.parseFloat(data.getRate2());
                        String color;
                        //判断颜色
                        if (percentage <= rate1) {
                            color = "#a1dc63";
                        } else if (percentage > rate1 && percentage <= rate2) {
                            color = "#ffc11b";
                        } else {
                            color = "#f17b7b";
                        }
                        //设置文字颜色
                        dashboard.setTextColor(color);

                        // Divided by 100 to get fractions of the dial's 180-degree span.
                        float mRate1 = Float.parseFloat(data.getRate1()) / 100;
                        float mRate2 = Float.parseFloat(data.getRate2()) / 100;
                        //设置到画布上
                        List<HighlightStripe> list = new ArrayList<>();
                        // With both rates at zero, a single band is drawn. The color chosen above
                        // is replaced by a test against 100 alone: above 100 gives "#f17b7b",
                        // otherwise "#a1dc63".
                        if (mRate1 == 0 && mRate2 == 0) {
                            list.add(new HighlightStripe(maxAngle + maxAngle, maxAngle * (1 - mRate2), Color.parseColor("#a1dc63")));
                            //设置文字颜色
                            if (percentage > 100) {
                                color = "#f17b7b";
                            } else {
                                color = "#a1dc63";
                            }
                            dashboard.setTextColor(color);
                            dashboard.setStripeHighlightColorAndRange(list);
                        } else {
                            // Three bands split the span at the two rates. With rates 60 and 80
                            // the first values are 180, 288 and 324, and the second values are
                            // 108, 36 and 36, which add up to 180.
                            list.add(new HighlightStripe(maxAngle, maxAngle * mRate1, Color.parseColor("#a1dc63")));
                            list.add(new HighlightStripe(maxAngle + maxAngle * mRate1, maxAngle * (mRate2 - mRate1), Color.parseColor("#ffc11b")));
                            list.add(new HighlightStripe(maxAngle + maxAngle * mRate2, maxAngle * (1 - mRate2), Color.parseColor("#f17b7b")));
                            dashboard.setStripeHighlightColorAndRange(list);
                        }
                        //设置总用中显示的字
                        usedTotalView.setText(Html.fromHtml("<font color=\"" + color + "\">已用 ¥" + budgetGroup.getUsedMoney() + "</font>/总额  ¥" + BudgetUtil.formatMoney(budgetGroup.getTotal())));
                    } else {
                        // Without alert data, one band covering the whole span is drawn, and the
                        // color depends only on whether the percentage exceeds 100.
                        List<HighlightStripe> list = new ArrayList<>();
                        list.add(new HighlightStripe(maxAngle + maxAngle, maxAngle, Color.parseColor("#a1dc63")));
                        String color;
                        //设置文字颜色
                        if (percentage > 100) {
                            color = "#f17b7b";
                        } else {
                            color = "#a1dc63";
                        }
                        dashboard.setTextColor(color);
                        dashboard.setStripeHighlightColorAndRange(list);
                        //总用中显示的字颜色
                        usedTotalView.setText(Html.fromHtml("<font color=\"" + color + "\">已用 ¥" + budgetGroup.getUsedMoney() + "</font>/总额  ¥" + BudgetUtil.formatMoney(budgetGroup.getTotal())));
                    }
                } else {
                    // An empty title falls back to the fixed error title.
                    String title = StringUtils2.isEmpty(model.getTitle()) ? "发生错误" : model.getTitle();
                    DialogHelper.showDialogByType(this, model.getTips(), title, model.getMessage());
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    public void findView(View view) {
        // Without a BudgetGroup nothing is set up, and no request is sent.
        budgetGroup = (BudgetGroup) getIntent().getSerializableExtra("budget_data");
        if (presenter != null && budgetGroup != null) {
            presenter.getBudgetAlert(budgetGroup.getBudgetCode());
            // The dimension code chooses the detail label and the budget type, and its prefix
            // chooses the title and the look-type text.
            String dimentionCode = budgetGroup.getDimentionCode();
            //显示占用项目
            projectDetailView = (TextView) view.findViewById(R.id.tv_projectDetail);
            //显示查看类型
            lookTypeView = (TextView) view.findViewById(R.id.tv_looktype);
            lookTypeView.setOnClickListener(this);
            //显示控制周期
            controlPeriodView = (TextView) view.findViewById(R.id.tv_control_period);
            controlPeriodView.setText("控制周期:    " + budgetGroup.getControlPeriod());
            //项目类型
            projectDetailLabel = (TextView) view.findViewById(R.id.tv_projectDetail);
            //转盘
            dashboard = (DashboardView) view.findViewById(R.id.dashboard);
            //显示已用和总额
            usedTotalView = (TextView) view.findViewById(R.id.tv_usedTotalMoney);
            //显示报销单占用金额
            usedExprptView = (TextView) view.findViewById(R.id.tv_usedExprptMoney);
            //判断是部门还是项目
            if (BudgetInfo.dep2.equals(dimentionCode)) {
                // When the code matches none of the three constants, budgetType keeps its initial
                // empty string.
                budgetType = "buget_project";
                projectDetailView.setText("占用的项目");
            } else if (BudgetInfo.dep3.equals(dimentionCode) || BudgetInfo.project2.equals(dimentionCode)) {
                budgetType = "buget_persion";
                projectDetailView.setText("占用的消费类型");
            }
            // These prefix checks run independently of the exact matches above, so a code can set
            // the title without setting the budget type.
            if (dimentionCode.startsWith(BudgetInfo.dep1)) {
                titleBar.setTitle("部门费用控制");
                lookTypeView.setText("查看占用部门");
            } else if (dimentionCode.startsWith(BudgetInfo.project1)) {
                titleBar.setTitle("项目费用控制");
                lookTypeView.setText("查看占用项目");
            }
            //titleBar
            titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
            titleBar.setImageviewLeftOnClick(this);
            //底部详情
            loadDetailFragment();
            // 报销单占用 ¥12222.00, 占总额0.12%
            usedExprptView.setText("该报销单占用 ¥" + budgetGroup.getExprptUsedMoney() + ", 占总额" + budgetGroup.getExprptPercent() + "%");
            // Stored for onUpdateUi to compare against the rates. Above 100 the dial is marked
            // exceeded and its needle stops at 100, for example 130 is shown as 100.
            percentage = Float.parseFloat(budgetGroup.getPercentage());
            if (percentage > 100) {
                dashboard.setExceeded(true);
                dashboard.setRealTimeValue(100, true, 1000);
            } else {
                dashboard.setExceeded(false);
                dashboard.setRealTimeValue(percentage, true, 1000);
            }
            // The raw percentage string is passed on, so the dial can show values over 100 even
            // though the needle is capped.
            dashboard.setOverMoneyAndPercentAge(budgetGroup.getExcessMoney(), budgetGroup.getPercentage());
        }
    }

    /**
     * 获取到项目或部门
     */
    public String getBudgetType() {
        return budgetType;
    }

    /**
     * 获得详情数据
     */
    public List<BudgetDetail> getBudgetDetails() {
        // Returns an empty list instead of null when no group was passed.
        if (budgetGroup != null) {
            return budgetGroup.getBudgetDetailList();
        }
        return new ArrayList<>();
    }

    /**
     * 隐藏详情头部
     */
    public void hideDetail() {
        // Looked up with the same id as projectDetailView, so hiding it also hides the text set in
        // findView.
        projectDetailLabel.setVisibility(View.GONE);
    }

    /**
     * 显示详情头部
     */
    public void showDetail() {
        projectDetailLabel.setVisibility(View.VISIBLE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_project_budget;
    }

    @Override
    public SingleRequestManager createManager(EKuaiBaoRequest requester) {
        // The manager is kept in a field so findView can request the alert data through it.
        presenter = new SingleRequestManager(this, requester);
        return presenter;
    }

    /**
     * 底部详情列表的fragment
     */
    private void loadDetailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        detailFragment = new BudgetDetailListFragment();
        // replace swaps out any fragment already in list_frame instead of adding another one.
        ft.replace(R.id.list_frame, detailFragment);
        ft.commit();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_looktype:
                // The popup shows the group's msgTop text.
                showPopWindow(v, budgetGroup.getMsgTop());
                break;
            case R.id.imageview_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化并显示弹出的布局及其数据
     */
    protected void showPopWindow(View view, String msg) {
        View popView = null;
        // The window is built only once, so msg is applied only on the first call; later calls
        // show the first text again.
        if (popupWindow == null) {
            inflater = LayoutInflater.from(this);
            popView = inflater.inflate(R.layout.budget_pop_window, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popView);
            TextView textView = (TextView) popView.findViewById(R.id.tv_content);
            textView.setText(msg);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The focus, outside-touch and background settings are applied on every call, before
        // showing, so a touch outside can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The popup is shown anchored to the clicked view, then refreshed with update() to apply
        // the settings above.
        VdsAgent.showAsDropDown(popupWindow, view);
        popupWindow.update();
    }
}
