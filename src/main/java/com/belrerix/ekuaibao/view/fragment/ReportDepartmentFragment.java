/*
 * Shows how report spending splits across departments, as a ring-shaped pie chart plus a list, for
 * a chosen period. Records come from local storage through ReportOperator.loadReports, or from a
 * broadcast result handled in onUpdateUi. processReportData groups and ranks the records, and
 * renderChart draws them. A popup filter picks the period: this month, previous month, this season
 * or this year. That choice sets the shared startDate and endDate fields and the mode number
 * passed to loadReports. The fields selectedIndex, optionOrder and optionViews keep the popup
 * rows, the filter title and the active period consistent.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.operator.ReportOperator;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.belrerix.ekuaibao.model.ReportDepartment;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.UiUpdatePresenter;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ReportDepartmentAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReportDepartmentFragment extends BaseFragment<UiUpdatePresenter> implements View.OnClickListener {

    private ListView listView;
    private ReportDepartmentAdapter departmentAdapter;
    private PieChart pieChart;
    private TextView filterView;
    private RelativeLayout emptyLayout;
    private PopupWindow popupWindow;
    private int selectedColor, unselectedColor;
    private String startDate;
    private String endDate;
    /**
     * Passed straight to every loadReports call. It must be set through setDepartmentType before
     * createView runs, or the first loadData call uses the default 0.
     */
    private int departmentType;

    List<Exprpt> expenseList = new ArrayList<>();
    /**
     * Index of the active period in monthlyTitles and the case chosen in selectFilterOption: 0
     * this month, 1 previous month, 2 this season, 3 this year.
     */
    private int selectedIndex = 0;
    private String[] monthlyTitles = new String[0];
    /**
     * The four popup rows, top to bottom. They are filled once, when the popup is first built, and
     * relabelled in place afterwards.
     */
    private List<TextView> optionViews = new ArrayList<>();
    /**
     * Maps popup row position to period index. Row 0 always holds the active period and the rest
     * stay in ascending order.
     */
    private List<Integer> optionOrder = new ArrayList<>();

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.layout_report_department, null);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_text);
        pieChart = (PieChart) rootView.findViewById(R.id.chart1);
        // The list shows rates separately, so slices are fed raw amounts rather than
        // library-computed percentages.
        pieChart.setUsePercentValues(false);
        pieChart.setDescription("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        // Hole and transparent circle share the same 80 percent radius, which leaves a thin ring
        // with room for the two-line total in the centre.
        pieChart.setHoleRadius(80f);
        pieChart.setTransparentCircleRadius(80f);
        pieChart.setDrawCenterText(true);//在显示中心圆形中文字
        pieChart.setCenterTextSize(18f);//文字字体大小
        pieChart.setCenterTextColor(getResources().getColor(R.color.C_546979));
        pieChart.setDrawSliceText(false);//构件文字不显示
        pieChart.setRotationAngle(0);// initial rotation
        pieChart.setRotationEnabled(true);// enable rotation of the chart by touch
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        pieChart.getLegend().setEnabled(false);    // 去掉已标图

        listView = (ListView) rootView.findViewById(R.id.list_view);
        departmentAdapter = new ReportDepartmentAdapter(getActivity());
        listView.setAdapter(departmentAdapter);
        // Loaded before showFilterTitle, which indexes this array. It needs at least four entries
        // because selectedIndex can reach 3.
        monthlyTitles = getResources().getStringArray(R.array.array_report_monthly_title);
        filterView = (TextView) rootView.findViewById(R.id.fliter);
        filterView.setOnClickListener(this);
        showFilterTitle();
        // Renders local data for the current month straight away, so the view is filled without
        // waiting for any broadcast.
        loadData();
        return rootView;
    }

    @Override
    public UiUpdatePresenter createManager(EKuaiBaoRequest manager) {
        UiUpdatePresenter presenter = new UiUpdatePresenter(getActivity(), manager);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Sets startDate and endDate to the current month, so the fields hold a range before any
        // view is created.
        getStartDateAndEndDate(sdf);
        return presenter;
    }

    /**
     * 获取本月起始时间和结束时间
     *
     * @param sdf 日期格式
     */
    private void getStartDateAndEndDate(SimpleDateFormat sdf) {
        // Both calendars start from now. Setting the day to 1 gives the month start, and
        // getActualMaximum gives the real last day, e.g. the 30th in a 30-day month or the 28th or
        // 29th in February. Locale.CHINA with yyyy-MM-dd yields strings such as 2000-01-01.
        Calendar calendarStartTime = Calendar.getInstance();
        Calendar calendarEndTime = Calendar.getInstance();
        calendarStartTime.set(Calendar.DATE, 1);
        startDate = sdf.format(calendarStartTime.getTime());
        calendarEndTime.set(Calendar.DATE, calendarEndTime.getActualMaximum(Calendar.DATE));
        endDate = sdf.format(calendarEndTime.getTime());
    }

    private void showFilterTitle() {
        // Throws if selectedIndex is outside monthlyTitles. selectFilterOption keeps it between 0
        // and 3.
        this.filterView.setText(monthlyTitles[selectedIndex]);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only broadcasts whose action is this class's name are handled. Others return without
        // touching the view.
        if (intent == null) return;
        if (!intent.getAction().equals(ReportDepartmentFragment.class.getName()))
            return;
        boolean isSuccess = BaseManager.getStatus2(intent);
        if (isSuccess) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null && serializable instanceof ReportResponseModel) {
                ReportResponseModel model = (ReportResponseModel) serializable;
                // Only code "100" counts as a usable server reply. Any other code shows a dialog
                // built from the reply's tips, title and message, then falls through to the local
                // data below.
                if (model.getCode().equals("100")) {
                    List<ReportResponseModel.DataObj> objs = model.getData();
                    processReportData(objs);
                    return;
                }
                DialogHelper.showDialogByType(getActivity(), model.getTips(),
                        model.getTitle(), model.getMessage());
            }
        }
        // 请求失败时使用本地数据
        List<ReportResponseModel.DataObj> objs = ReportOperator.loadReports(context, startDate, endDate, 2, 4, departmentType, 2);
        processReportData(objs);
    }

    public void loadData() {
        // Resets the range to the current month, yet selectedIndex and the filter title are left
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        getStartDateAndEndDate(sdf);
        List<ReportResponseModel.DataObj> objs = ReportOperator.loadReports(getActivity(), startDate, endDate, 2, 4, departmentType, 2);
        processReportData(objs);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Builds one ReportDepartment per run of consecutive records that share a department name,
     * ranks the entries by amount and passes them to renderChart. Null or empty input renders the
     * empty state with a total of 0.
     */
    private void processReportData(List<ReportResponseModel.DataObj> objs) {
        List<ReportDepartment> departments = new ArrayList<>();
        if (objs != null && objs.size() > 0) {
            // Seeds the name comparison with the first record's department. The departments.size()
            // == 0 check below still forces a new entry for the first kept record.
            String deptname = objs.get(0).getDeptname();
            double countDepartmentMoney = 0;
            for (ReportResponseModel.DataObj obj : objs) {
                // Records without a fee type are skipped entirely, so they add neither to the
                // total nor to any department.
                if (StringUtils2.isEmpty(obj.getFeetype())) continue;
                countDepartmentMoney += obj.getIamt1();
                ReportDepartment department = new ReportDepartment();
                // Null-safe name comparison. A record merges only with the last entry added, so a
                // name that reappears after a different one starts a separate entry: names A, A,
                // B, A give three entries, A (two records), B and A.
                if (departments.size() == 0 || !(obj.getDeptname() == null ? deptname == null : obj.getDeptname().equals(deptname))) {
                    deptname = obj.getDeptname();
                } else {
                    // The last entry is taken off and re-added after its amount grows, which keeps
                    // the list order while merging.
                    department = departments.get(departments.size() - 1);
                    departments.remove(departments.size() - 1);
                }
                department.setType(0);
                // Null or empty department names are shown under the fixed label "无部门".
                department.setTypename(StringUtils2.isEmpty(deptname) ? "无部门" : deptname);
                department.addMoney(obj.getIamt1());
                departments.add(department);
            }
            for (int i = 0; i < departments.size(); i++) {
                ReportDepartment department = departments.get(i);
                // Share of the grand total as a percentage, e.g. 250 out of 1000 gives 25.0.
                double percent = Double.valueOf(department.getMoney()) / countDepartmentMoney * 100;
                department.setRate(percent);
                departments.set(i, department);
            }
            // Sorts by amount, largest first, since the comparator compares right against left.
            Collections.sort(departments, new Comparator<ReportDepartment>() {
                @Override
                public int compare(ReportDepartment department, ReportDepartment departmentAnother) {
                    Double left = Double.valueOf(department.getMoney());
                    Double right = Double.valueOf(departmentAnother.getMoney());
                    return right.compareTo(left);
                }
            });

            for (int i = 0; i < departments.size(); i++) {
                ReportDepartment department = departments.get(i);
                // Type becomes the 1-based rank after sorting and replaces the 0 set during
                // grouping, so the top spender gets 1.
                department.setType(i + 1);
            }
            renderChart(departments, countDepartmentMoney);
        } else {
            renderChart(new ArrayList<ReportDepartment>(), 0);
        }
    }

    /**
     * 绘制饼状图
     *
     * @param departments 数据
     * @param departmentMoneys   消费金额
     */
    @SuppressWarnings("deprecation")
    private void renderChart(List<ReportDepartment> departments, double departmentMoneys) {
        // Feeds the chart and the list from the same ordered list, so slice i and list row i are
        // the same department. The total only switches between the chart and the empty layout.
        // Slices and list rows are still updated when it is zero or below.
        ArrayList<Entry> pieValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Integer> pieColors = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            ReportDepartment department = departments.get(i);
            pieValues.add(new Entry(Float.valueOf(department.getMoney()), i));
            // One empty x label per entry keeps the label count equal to the entry count while
            // showing no slice text.
            xValues.add("");
            pieColors.add(department.getColor(getActivity()));
        }
        PieDataSet pieDataSet = new PieDataSet(pieValues, "");
        pieDataSet.setSliceSpace(3.0f);
        pieDataSet.setDrawValues(false);
        pieDataSet.setColors(pieColors);
        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        if (departmentMoneys > 0) {
            emptyLayout.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            // The total is formatted with grouping and two decimals, e.g. 1234.5 becomes
            // "1,234.50".
            pieChart.setCenterText(new java.text.DecimalFormat("#,###.00").format(departmentMoneys) + "\n消费金额");
            // Shrinks the centre text for long totals. "12,345,678.90" has 13 characters and gets
            // size 15. "1,234,567,890.12" has 16, passes both checks and ends at 13. Shorter
            // totals keep the size from the previous render, which starts at 18.
            if (new java.text.DecimalFormat("#,###.00").format(departmentMoneys).length() > 12) {
                pieChart.setCenterTextSize(15);
            }
            if (new java.text.DecimalFormat("#,###.00").format(departmentMoneys).length() > 15) {
                pieChart.setCenterTextSize(13);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
        }
        pieChart.setData(pieData);
        // Clears any slice left highlighted from a previous data set.
        pieChart.highlightValues((Highlight[]) null);
        pieChart.invalidate(); // refresh

        departmentAdapter.setItems(departments);
        // notifyDataSetChanged runs only when there are rows. With none the list is simply hidden.
        if (departments.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            departmentAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()) {
            // The anchor toggles the popup. The four period rows, by contrast, pass their row
            // position, not a period number, to selectFilterOption.
            case R.id.fliter:
                showFilterPopup(v);
                break;
            case R.id.type_thismonth:
                selectFilterOption(v, 0);
                break;
            case R.id.type_beforemonth:
                selectFilterOption(v, 1);
                break;
            case R.id.type_thisseason:
                selectFilterOption(v, 2);
                break;
            case R.id.type_thisyear:
                selectFilterOption(v, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 显示popupWindow
     *
     * @param v 锚点视图
     */
    private void showFilterPopup(View v) {
        // Built only once. The row lists are filled here, so they never gain duplicate entries.
        // Row 0 is highlighted once and never recoloured, which works because the relabelling
        // always puts the active period in row 0.
        if (popupWindow == null) {
            Resources res = getActivity().getResources();
            selectedColor = res.getColor(R.color.C_E7F5F7);
            unselectedColor = res.getColor(R.color.C_F9F9F9);

            View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_report_monthly_layout, null);
            TextView mThisMonth = (TextView) contentView.findViewById(R.id.type_thismonth);
            TextView mMonthBefore = (TextView) contentView.findViewById(R.id.type_beforemonth);
            TextView mThisSeason = (TextView) contentView.findViewById(R.id.type_thisseason);
            TextView mThisYear = (TextView) contentView.findViewById(R.id.type_thisyear);
            mThisMonth.setBackgroundColor(selectedColor);
            mMonthBefore.setBackgroundColor(unselectedColor);
            mThisSeason.setBackgroundColor(unselectedColor);
            mThisYear.setBackgroundColor(unselectedColor);
            mThisMonth.setOnClickListener(this);
            mMonthBefore.setOnClickListener(this);
            mThisSeason.setOnClickListener(this);
            mThisYear.setOnClickListener(this);

            optionViews.add(mThisMonth);
            optionViews.add(mMonthBefore);
            optionViews.add(mThisSeason);
            optionViews.add(mThisYear);

            optionOrder.add(0);
            optionOrder.add(1);
            optionOrder.add(2);
            optionOrder.add(3);
            popupWindow = new PopupWindow(contentView,
                    DensityUtils.dip2px(getActivity(), 100f),
                    DensityUtils.dip2px(getActivity(), 180f));
            // 设置动画效果
            popupWindow.setAnimationStyle(R.style.PopupAnimationStyle);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A transparent background drawable together with setOutsideTouchable lets a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            PopupWindow pop = popupWindow;
            // Offsets place the popup 95dp in from the anchor's right edge and lift it by the
            // anchor's height, so it opens over the filter label instead of below it.
            int xoff = v.getWidth() - DensityUtils.dip2px(getActivity(), 95f);
            int yoff = -v.getHeight();
            // pop is a non-null PopupWindow, so the instanceof test always holds and
            // VdsAgent.showAsDropDown is the call made.
            if (!(pop instanceof PopupWindow)){
                pop.showAsDropDown(v, xoff, yoff);
            } else{
                VdsAgent.showAsDropDown((PopupWindow)pop, v, xoff, yoff);
            }
        }
    }

    /**
     * 选取时间
     *
     * @param v     被点击的视图
     * @param index 选项序号
     */
    private void selectFilterOption(View v, int index) {
        // Mode 4 is used for both monthly periods. The season and year cases below override it
        // with 3 and 1.
        int mode = 4;
        // Row 0 already holds the active period, so tapping it keeps selectedIndex and reloads the
        // same range.
        if (index != 0) {
            selectedIndex = optionOrder.get(index);
            // Moves the tapped period to the front and sorts the rest ascending. From [0,1,2,3],
            // tapping row 2 gives [2,0,1,3]. Tapping row 1 next picks period 0 and restores
            // [0,1,2,3].
            optionOrder.remove(index);
            Collections.sort(optionOrder, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            optionOrder.add(0, selectedIndex);
            for (int i = 0; i < 4; i++) {
                TextView title = optionViews.get(i);
                title.setText(monthlyTitles[optionOrder.get(i)]);
            }
            showFilterTitle();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Calendar calendarStartTime = Calendar.getInstance();
        Calendar calendarEndTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        switch (selectedIndex) {
            case 0:
                calendarStartTime.set(Calendar.DATE, 1);
                startDate = sdf.format(calendarStartTime.getTime());
                calendarEndTime.set(Calendar.DATE, calendarEndTime.getActualMaximum(Calendar.DATE));
                endDate = sdf.format(calendarEndTime.getTime());
                break;
            case 1:
                // The month is shifted before the day is set. On March 31, add gives a day in
                // February, and setting day 1 yields February 1. The end calendar then reads
                // February's own maximum, 28 or 29.
                calendarStartTime.add(Calendar.MONTH, -1);
                calendarStartTime.set(Calendar.DATE, 1);
                startDate = sdf.format(calendarStartTime.getTime());
                calendarEndTime.add(Calendar.MONTH, -1);
                calendarEndTime.set(Calendar.DATE, calendarEndTime.getActualMaximum(Calendar.DATE));
                endDate = sdf.format(calendarEndTime.getTime());
                break;
            case 2:
                // MONTH is zero-based, so month / 3 + 1 is the quarter. August is 7, giving
                // quarter 3 and a start in July (month 6). The end is the last day of the current
                // month, not of the quarter.
                switch (calendarStartTime.get(Calendar.MONTH) / 3 + 1) {
                    case 1:
                        calendarStartTime.set(Calendar.MONTH, 0);
                        break;
                    case 2:
                        calendarStartTime.set(Calendar.MONTH, 3);
                        break;
                    case 3:
                        calendarStartTime.set(Calendar.MONTH, 6);
                        break;
                    case 4:
                        calendarStartTime.set(Calendar.MONTH, 9);
                        break;
                }
                calendarStartTime.set(Calendar.DATE, 1);
                startDate = sdf.format(calendarStartTime.getTime());
                calendarEndTime.set(Calendar.DATE, calendarEndTime.getActualMaximum(Calendar.DATE));
                endDate = sdf.format(calendarEndTime.getTime());
                mode = 3;
                break;
            case 3:
                // The year period runs from January 1 to the last day of the current month.
                calendarStartTime.set(Calendar.MONTH, 0);
                calendarStartTime.set(Calendar.DATE, 1);
                startDate = sdf.format(calendarStartTime.getTime());
                calendarEndTime.set(Calendar.DATE, calendarEndTime.getActualMaximum(Calendar.DATE));
                endDate = sdf.format(calendarEndTime.getTime());
                mode = 1;
                break;
        }
        // Always reads local data, using the range and mode chosen above.
        List<ReportResponseModel.DataObj> objs = ReportOperator.loadReports(getActivity(), startDate, endDate, 2, mode, departmentType, 2);
        processReportData(objs);
    }

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }
}
