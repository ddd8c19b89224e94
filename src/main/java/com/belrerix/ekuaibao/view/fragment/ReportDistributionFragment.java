/*
 * Shows spending by fee type as a donut pie chart and a matching list, for a date range chosen
 * from four filters: this month, last month, this quarter or this year. A popup moves the chosen
 * filter to its top row. onFilterSelected turns the choice into startDate/endDate, loads reports
 * through ReportOperator and passes them to showReportData. showReportData merges the records into
 * every known fee type and keeps the nonzero totals, largest first, for drawChart, which fills
 * both the chart and the list. Broadcasts for this class's action show server data when the
 * response code is "100" and otherwise fall back to the same local load; createView must have run
 * first, since it creates the chart, list, adapter and filter titles.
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
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.UiUpdatePresenter;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.ReportOperator;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.ReportDistribution;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ReportDistributionAdapter;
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

public class ReportDistributionFragment extends BaseFragment<UiUpdatePresenter> implements View.OnClickListener {
    /**
     * Shown in place of the chart when the total is not above zero.
     */
    private RelativeLayout emptyView;
    private PieChart pieChart;        //饼图
    private ListView listView;        //表格列表
    private TextView filterText;        //当前月/季/年
    private PopupWindow filterPopup;        //筛选弹框
    private UiUpdatePresenter presenter;    //视图更新Presenter
    private ReportDistributionAdapter adapter;        //列表的适配器
    /**
     * Passed unchanged to every ReportOperator.loadReports call; it stays 0 unless setReportType
     * runs first.
     */
    private int reportType;
    /**
     * Filter index used by filterTitles and the date-range switch: 0 this month, 1 last month, 2
     * this quarter, 3 this year.
     */
    private int selectedFilter = 0;        //已选中的筛选项下标
    private int selectedBgColor;        //选中项的背景颜色
    private int unselectedBgColor;        //非选中项的背景颜色
    /**
     * Empty until createView loads the string array; updateFilterText and the popup relabelling
     * index into it by filter index, so they need it loaded first.
     */
    private String[] filterTitles = {};        //筛选项的title
    private String startDate;        //开始日期
    private String endDate;        //结束日期
    /**
     * Popup row views from top to bottom; filled once, when the popup is first built, so it is
     * empty before that.
     */
    private List<TextView> filterTextViews = new ArrayList<>();        //4个筛选项的TextView的集合
    /**
     * filterOrder.get(i) is the filter index shown in popup row i; filled as 0..3 together with
     * filterTextViews.
     */
    private List<Integer> filterOrder = new ArrayList<>();    //筛选项的次序

    @Override
    public UiUpdatePresenter createManager(EKuaiBaoRequest manager) {
        presenter = new UiUpdatePresenter(getActivity(), manager);
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar startCalendar=Calendar.getInstance();
        Calendar endCalendar=Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH,1);
        startDate=format.format(startCalendar.getTime());
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate=format.format(endCalendar.getTime());
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only broadcasts whose action is this class's name are handled; everything else is
        // ignored.
        if (intent == null || !intent.getAction().equals(ReportDistributionFragment.class.getName())) {
            return;
        }
        // A failed status, a missing extra or an extra of another type skips to the local load
        // below.
        if (BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null && serializable instanceof ReportResponseModel) {
                ReportResponseModel response = (ReportResponseModel) serializable;
                // Only code "100" shows server data and returns; any other code shows a dialog
                // from the response's tips, title and message, then still falls through to the
                // local load.
                if (response.getCode().equals("100")) {
                    List<ReportResponseModel.DataObj> dataObjs = response.getData();
                    showReportData(dataObjs);
                    return;
                } else {
                    //显示对话框
                    DialogHelper.showDialogByType(getActivity(), response.getTips(), response.getTitle(), response.getMessage());
                }
            }
        }
        // Passes the same page size as onFilterSelected for the selected filter.
        int pageSize = selectedFilter == 2 ? 3 : (selectedFilter == 3 ? 1 : 4);
        // Uses the startDate/endDate last set by createManager or onFilterSelected.
        List<ReportResponseModel.DataObj> dataObjs = ReportOperator.loadReports(context, startDate, endDate, 1, pageSize, reportType, 2);
        showReportData(dataObjs);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatching it.
        VdsAgent.onClick(this, v);
        // The four row IDs map to the row's position in the popup (0 is the top), not to a filter
        // index; onFilterSelected translates the position through filterOrder.
        switch (v.getId()) {
            case R.id.type_thismonth:    //只显示本月
                onFilterSelected(v, 0);
                break;
            case R.id.type_beforemonth:    //显示上月
                onFilterSelected(v, 1);
                break;
            case R.id.type_thisseason:    //显示本季度
                onFilterSelected(v, 2);
                break;
            case R.id.type_thisyear:    //显示本年度
                onFilterSelected(v, 3);
                break;
            case R.id.fliter:    //展开和隐藏popup
                showFilterPopup(v);
                break;
        }
    }

    /**
     * Builds the popup on the first call only, then toggles it on each call: dismisses it if
     * showing, otherwise shows it at the anchor view.
     */
    private void showFilterPopup(View v) {
        if (filterPopup == null) {
            Resources resource = getActivity().getResources();
            selectedBgColor = resource.getColor(R.color.C_E7F5F7);
            unselectedBgColor = resource.getColor(R.color.C_F9F9F9);

            View popContentView = getActivity().getLayoutInflater().inflate(R.layout.popup_report_monthly_layout, null);
            TextView typeMonth = (TextView) popContentView.findViewById(R.id.type_thismonth);
            TextView beforeMonth = (TextView) popContentView.findViewById(R.id.type_beforemonth);
            TextView typeQuarter = (TextView) popContentView.findViewById(R.id.type_thisseason);
            TextView typeYear = (TextView) popContentView.findViewById(R.id.type_thisyear);
            //第一项为选中项，其余按照默认次序显示
            typeMonth.setBackgroundColor(selectedBgColor);
            beforeMonth.setBackgroundColor(unselectedBgColor);
            typeQuarter.setBackgroundColor(unselectedBgColor);
            typeYear.setBackgroundColor(unselectedBgColor);
            typeMonth.setOnClickListener(this);
            beforeMonth.setOnClickListener(this);
            typeQuarter.setOnClickListener(this);
            typeYear.setOnClickListener(this);
            // Rows keep these views for the popup's lifetime and only their text changes later;
            // row 0 keeps the selected color because onFilterSelected always moves the chosen
            // filter to row 0.
            filterTextViews.add(typeMonth);
            filterTextViews.add(beforeMonth);
            filterTextViews.add(typeQuarter);
            filterTextViews.add(typeYear);
            filterOrder.add(0);
            filterOrder.add(1);
            filterOrder.add(2);
            filterOrder.add(3);
            // Fixed size of 100dp by 180dp, converted to pixels for this screen.
            filterPopup = new PopupWindow(popContentView, DensityUtils.dip2px(getActivity(), 100f), DensityUtils.dip2px(getActivity(), 180f));
            filterPopup.setAnimationStyle(R.style.PopupAnimationStyle);
            filterPopup.setTouchable(true);
            // Focusable and outside-touchable with a transparent background, so a touch outside
            // closes the popup.
            filterPopup.setFocusable(true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(0));
            filterPopup.setOutsideTouchable(true);
        }
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            PopupWindow popup = filterPopup;
            // The popup is 100dp wide and is shifted right by the anchor width minus 95dp, so its
            // right edge ends 5dp past the anchor's right edge; e.g. a 120dp anchor gives a 25dp
            // offset and the popup spans 25dp to 125dp. yOffset of minus the anchor height lifts
            // it so its top lines up with the anchor's top.
            int xOffset = v.getWidth() - DensityUtils.dip2px(getActivity(), 95f);
            int yOffset = -v.getHeight();
            if (!(popup instanceof PopupWindow)) {
                popup.showAsDropDown(v, xOffset, yOffset);
            } else {
                // Shows the popup through the GrowingIO agent with the same anchor and offsets.
                VdsAgent.showAsDropDown((PopupWindow) popup, v, xOffset, yOffset);
            }
        }
    }

    /**
     * 某个过滤项被选中之后的操作，包括切换文本显示和算法逻辑
     *
     * @param position 被点击项在弹框中的位置
     */
    private void onFilterSelected(View v, int position) {
        // The two month filters use 4; quarter sets 3 and year sets 1 below. onUpdateUi repeats
        // this mapping, so change both together.
        int pageSize = 4;
        // Row 0 always holds the filter already selected, and reload also passes 0, so this case
        // keeps order and titles and only recomputes and reloads the range. Other positions come
        // only from popup clicks, so by then showFilterPopup has filled filterOrder.
        if (position != 0) {
            selectedFilter = filterOrder.get(position);//赋值给已被选中的下标
            filterOrder.remove(position);
            // Puts the chosen filter on top and the rest in ascending filter order. E.g.
            // [0,1,2,3], tap row 2: selected 2, then [0,1,3], then [2,0,1,3]; tap row 2 again
            // (filter 1): remove gives [2,0,3], sorting gives [0,2,3], and the result is
            // [1,0,2,3].
            Collections.sort(filterOrder, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            filterOrder.add(0, selectedFilter);
            // Relabels all four rows from the new order; the indicator text above the chart is
            // updated next.
            for (int i = 0; i < 4; i++) {
                filterTextViews.get(i).setText(filterTitles[filterOrder.get(i)]);
            }
            updateFilterText();
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar startCalendar=Calendar.getInstance();
        Calendar endCalendar=Calendar.getInstance();
        // The range comes from selectedFilter, not from the clicked position; every case ends on
        // the last day of a month.
        switch (selectedFilter) {
            case 0:
                //本月
                startCalendar.set(Calendar.DAY_OF_MONTH,1);
                startDate=format.format(startCalendar.getTime());
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate=format.format(endCalendar.getTime());
                break;
            case 1:
                //上月
                startCalendar.add(Calendar.MONTH,-1);
                startCalendar.set(Calendar.DAY_OF_MONTH,1);
                startDate=format.format(startCalendar.getTime());
                endCalendar.add(Calendar.MONTH,-1);
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate=format.format(endCalendar.getTime());
                break;
            case 2:
                //本季度
                int currentQuarter=startCalendar.get(Calendar.MONTH)/3+1;
                switch (currentQuarter){
                    case 1:
                        startCalendar.set(Calendar.MONTH,Calendar.JANUARY);
                        break;
                    case 2:
                        startCalendar.set(Calendar.MONTH,Calendar.APRIL);
                        break;
                    case 3:
                        startCalendar.set(Calendar.MONTH,Calendar.JULY);
                        break;
                    case 4:
                        startCalendar.set(Calendar.MONTH,Calendar.OCTOBER);
                        break;
                }
                startCalendar.set(Calendar.DAY_OF_MONTH,1);
                startDate=format.format(startCalendar.getTime());
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate=format.format(endCalendar.getTime());
                pageSize=3;
                break;
            case 3:
                //本年度
                startCalendar.set(Calendar.MONTH,Calendar.JANUARY);
                startCalendar.set(Calendar.DAY_OF_MONTH,1);
                startDate=format.format(startCalendar.getTime());
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate=format.format(endCalendar.getTime());
                pageSize=1;
                break;
        }
        // Always requests with 1 and 2 around pageSize and reportType, whatever the filter.
        List<ReportResponseModel.DataObj> dataObjs = ReportOperator.loadReports(getActivity(), startDate, endDate, 1, pageSize, reportType, 2);
        showReportData(dataObjs);
    }

    /**
     * Must be called before createView for the first load to use it, since createView's reload
     * reads reportType; later calls take effect at the next load.
     */
    public void setReportType(int type) {
        this.reportType = type;
    }

    @Override
    public void onDestroyView() {
        // Clears the chart's data before the view hierarchy is torn down.
        if (pieChart != null) {
            pieChart.clear();
        }
        super.onDestroyView();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_report_distribution, null);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_text);
        //只默认显示本月记录
        pieChart = (PieChart) view.findViewById(R.id.chart1);
        // Values stay as amounts rather than percentages; an 80% hole with a matching transparent
        // circle leaves room for the total in the center, while slice text and legend are off
        // because the list shows the breakdown. The Y animation lasts 2000 ms.
        pieChart.setUsePercentValues(false);
        pieChart.setDescription("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setHoleRadius(80f);
        pieChart.setTransparentCircleRadius(80f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(18f);
        pieChart.setCenterTextColor(getResources().getColor(R.color.C_546979));
        pieChart.setDrawSliceText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.animateY(2000, Easing.EasingOption.EaseInOutQuad);
        pieChart.getLegend().setEnabled(false);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new ReportDistributionAdapter(getActivity());
        listView.setAdapter(adapter);
        // Must load before updateFilterText below, which indexes this array by selectedFilter.
        filterTitles = getResources().getStringArray(R.array.array_report_monthly_title);
        filterText = (TextView) view.findViewById(R.id.fliter);
        filterText.setOnClickListener(this);
        updateFilterText();
        // First load; with selectedFilter still 0 it shows the current month.
        reload();
        return view;
    }

    private void updateFilterText() {
        filterText.setText(filterTitles[selectedFilter]);
    }


    /**
     * Reloads the range of the selected filter, so the data matches the filter title shown.
     */
    public void reload() {
        // Position 0 skips the reordering that reads the popup lists, so this works before the
        // popup has ever been built.
        onFilterSelected(filterText, 0);
    }

    /**
     * 展示报表数据
     */
    private void showReportData(List<ReportResponseModel.DataObj> dataObjs) {
        List<ReportDistribution> distributionList = new ArrayList<>();
        List<ReportDistribution> allDistributionList = new ArrayList<>();//所有类型的消费金额
        // A null or empty result draws an empty chart and hides the list.
        if (dataObjs != null && dataObjs.size() > 0) {
            double totalMoney = 0;
            for (ReportResponseModel.DataObj obj : dataObjs) {
                ReportDistribution distribution = new ReportDistribution();
                // Records with an empty fee type are skipped and not counted in the total.
                if (!StringUtils2.isEmpty(obj.getFeetype())) {
                    distribution.setType(obj.getFeetype());
                    distribution.setTypename(obj.getFeetypename());
                    distribution.setMoney(obj.getIamt1());
                    // The total includes records whose type later matches no fee type, so the
                    // rates of the shown entries can add up to less than 100.
                    totalMoney = obj.getIamt1() + totalMoney;
                    distributionList.add(distribution);
                }
            }
            Collections.sort(distributionList, new Comparator<ReportDistribution>() {
                @Override
                public int compare(ReportDistribution lhs, ReportDistribution rhs) {
                    return lhs.getType().compareTo(rhs.getType());
                }
            });
            // Every fee type gets an entry at zero carrying its bgcolor, which drawChart uses for
            // the slice color.
            List<EkbFeeType> feeTypes = FeeTypeOperator.queryFeeTypes(getActivity(), null);
            //查询所有的消费类型，没有消费记录的消费类型，钱数设置为0
            for (int j = 0; j < feeTypes.size(); j++) {
                EkbFeeType feeType = feeTypes.get(j);
                ReportDistribution distribution = new ReportDistribution();
                distribution.setType(feeType.getCode());
                distribution.setTypename(feeType.getName());
                distribution.setBgcolor(feeType.getBgcolor());
                distribution.setMoney(0.0);
                allDistributionList.add(distribution);
            }
            // Each record adds its money to every entry with an equal type code, so several
            // records of one type are summed; records with no matching fee type are dropped.
            for (int i = 0; i < distributionList.size(); i++) {
                ReportDistribution distribution = distributionList.get(i);
                for (int k = 0; k < allDistributionList.size(); k++) {
                    ReportDistribution distribution1 = allDistributionList.get(k);
                    if (distribution.getType().equals(distribution1.getType())) {
                        distribution1.setTypename(distribution.getTypename());
                        distribution1.setType(distribution.getType());
                        distribution1.addMoney(Double.valueOf(distribution.getMoney()));
                        allDistributionList.set(k, distribution1);
                    }
                }
            }
            distributionList.clear();
            for (int i = 0; i < allDistributionList.size(); i++) {
                ReportDistribution distribution = allDistributionList.get(i);
                // E.g. records A 30, B 10 and A 20 give a total of 60: A holds 50 with rate 83.33,
                // B holds 10 with rate 16.67, and types left at 0 are removed.
                distribution.setRate(Double.valueOf(distribution.getMoney()) / totalMoney * 100);
                if (Double.valueOf(distribution.getMoney()).doubleValue() != 0) {
                    distributionList.add(distribution);
                }
            }
            // Largest amount first, so the biggest slice and the top row match.
            Collections.sort(distributionList, new Comparator<ReportDistribution>() {
                @Override
                public int compare(ReportDistribution lhs, ReportDistribution rhs) {
                    Double lmoney = Double.valueOf(lhs.getMoney());
                    return Double.valueOf(rhs.getMoney()).compareTo(lmoney);
                }
            });
            drawChart(distributionList, totalMoney);
        }else {
            //表示无数据时显示
            drawChart(new ArrayList<ReportDistribution>(),0);
        }
    }

    private void drawChart(List<ReportDistribution> distributionList, double totalMoney) {
        // Entry index i follows the list order, so slice i, color i and list row i all describe
        // the same fee type.
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();//设置数据颜色
        ArrayList<String> xVals = new ArrayList<>();
        //扇形图上显示的xVals的数值
        for (int i = 0; i < distributionList.size(); i++) {
            ReportDistribution distribution = distributionList.get(i);
            yVals1.add(new Entry(Float.valueOf(distribution.getMoney()).floatValue(), i));
            // Labels are empty and values are not drawn on slices; the list carries the figures.
            xVals.add("");
            colors.add(distribution.getColor(getActivity()));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        // Only a positive total shows the chart; otherwise the empty view replaces it, though the
        // data below is still set.
        if (totalMoney > 0){
            pieChart.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Below 1 uses "0.00", so 0.5 becomes "0.50"; from 1 up the amount is grouped, so
            // 1234.5 becomes "1,234.50".
            if (totalMoney < 1) {
                pieChart.setCenterText(new DecimalFormat("0.00").format(totalMoney) + "\n消费金额");
            } else {
                pieChart.setCenterText(new DecimalFormat("#,###.00").format(totalMoney) + "\n消费金额");
                // Long totals shrink the center text: 12345678.9 gives "12,345,678.90" (13
                // characters) and size 15; 1234567890 gives "1,234,567,890.00" (16 characters),
                // and the second check then sets 13.
                if (new DecimalFormat("#,###.00").format(totalMoney).length() > 12) {
                    pieChart.setCenterTextSize(15f);
                }
                if (new DecimalFormat("#,###.00").format(totalMoney).length() > 15) {
                    pieChart.setCenterTextSize(13f);
                }
            }
        }else {
            pieChart.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        pieChart.setData(data);
        // Clears any highlighted slice left from earlier data.
        pieChart.highlightValues((Highlight[]) null);
        pieChart.invalidate();
        // The adapter gets the list even when empty; an empty list only hides the view, and
        // notifyDataSetChanged runs only for a nonempty one.
        adapter.setItems(distributionList);
        if (distributionList.size()>0) {
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

}
