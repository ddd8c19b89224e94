/*
 * Shows a year-to-date bar chart and a month-by-month list of report amounts. Report rows come
 * from two places: the local store through loadData, which createView runs once the views exist,
 * or a broadcast response handled in onUpdateUi. Both sources go to processData, which sorts the
 * rows by period and merges rows that share a period into one ReportTrend. drawChart then gives
 * every month from January to the current month an entry and turns them into stacked bar entries.
 * It also sets bar spacing, applies the first-render zoom and hands a newest-first month list to
 * the adapter. The chart, list view, adapter and year label must all be built before any data
 * arrives.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ReportOperator;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.belrerix.ekuaibao.model.ReportTrend;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.UiUpdatePresenter;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ReportTrendAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.log.ChineseNumerals;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportTrendFragment extends BaseFragment<UiUpdatePresenter> {

    private ReportTrendAdapter adapter;
    private BarChart chart;
    private ListView listView;
    private TextView yearText;

    /**
     * Holds the yyyy-MM-dd range last built by loadData and passed to ReportOperator.
     */
    private String startDate;
    private String endDate;

    /**
     * Passed to ReportOperator.loadReports as a filter. setReportType only affects loads that run
     * after it, because createView calls loadData once.
     */
    private int reportType = 1;

    /**
     * Stays true until the first drawChart, the only call that zooms and scrolls the chart. Later
     * redraws skip that step.
     */
    private boolean firstRender = true;

    @Override
    public UiUpdatePresenter createManager(EKuaiBaoRequest request) {
        return new UiUpdatePresenter(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only broadcasts whose action is this fragment's full class name are handled. A failed
        // status or a payload that is not a ReportResponseModel is dropped without any message.
        if (intent != null && intent.getAction().equals("com.belrerix.ekuaibao.view.fragment.ReportTrendFragment")) {
            boolean status = BaseManager.getStatus2(intent);
            if (status) {
                Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (data != null && data instanceof ReportResponseModel) {
                    ReportResponseModel model = (ReportResponseModel) data;
                    // Code "100" is the success path. Any other code shows the response's tips,
                    // title and message in a dialog instead of redrawing.
                    if (model.getCode().equals("100")) {
                        processData(model.getData());
                    } else {
                        DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
                    }
                }
            }
        }
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Only empties the chart and does not reload, so a later loadData or broadcast must supply new
     * data.
     */
    public void refreshChart() {
        if (chart != null) {
            chart.clear();
        }
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.layout_report_trend, null);
        yearText = (TextView) view.findViewById(R.id.textview_year);
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setDescription("");
        chart.setMaxVisibleValueCount(6);

        chart.setDrawValuesForWholeStack(true);
        chart.setPinchZoom(false);
        // Scaling and pinch zoom are off but dragging is on, so the user pans sideways across
        // months while the zoom set in drawChart stays fixed.
        chart.setScaleEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragEnabled(true);
        chart.setVisibleXRange(6.5f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = chart.getAxisLeft();
        // Only the right axis shows values, with four labels and 30 percent headroom above the
        // tallest bar.
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setLabelCount(4);
        rightAxis.setSpaceTop(30f);
        rightAxis.setDrawAxisLine(false);
        chart.animateY(1000);
        chart.getLegend().setEnabled(false);

        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new ReportTrendAdapter(getActivity());
        listView.setAdapter(adapter);
        // loadData runs last because processData writes to yearText, chart and adapter, and all of
        // these are assigned above.
        loadData();
        return view;
    }

    public void loadData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range runs from the first day of the current year to the last day of the current
        // month. The start keeps the year but moves to January 1. The end keeps the month and
        // jumps to that month's actual last day, so a short February is covered.
        startDate.set(Calendar.MONTH, 0);
        startDate.set(Calendar.DATE, 1);
        this.startDate = format.format(startDate.getTime());
        endDate.set(Calendar.DATE, endDate.getActualMaximum(Calendar.DATE));
        this.endDate = format.format(endDate.getTime());
        List<ReportResponseModel.DataObj> results = ReportOperator.loadReports(getActivity(), this.startDate, this.endDate, 1, 4, reportType, 1);
        processData(results);
    }

    /**
     * Merges rows into one ReportTrend per period. Null or empty input still calls drawChart with
     * an empty list, so the chart and list are redrawn.
     */
    private void processData(List<ReportResponseModel.DataObj> results) {
        List<ReportTrend> trendList = new ArrayList<>();

        if (results != null && results.size() > 0) {
            // The year label is taken from the first row before sorting.
            yearText.setText(results.get(0).getIyear());

            // Periods are compared as numbers, so every period must parse as a double or the sort
            // throws NumberFormatException. Sorting makes equal periods adjacent, which the merge
            // below relies on.
            Collections.sort(results, new Comparator<ReportResponseModel.DataObj>() {
                @Override
                public int compare(ReportResponseModel.DataObj lhs, ReportResponseModel.DataObj rhs) {
                    return Double.valueOf(lhs.getCperiod()).compareTo(Double.valueOf(rhs.getCperiod()));
                }
            });

            String curMonth = results.get(0).getCperiod();
            for (ReportResponseModel.DataObj dataObj : results) {
                ReportTrend trend = new ReportTrend();
                // A new trend starts for the first row or when the period changes. Otherwise the
                // last trend is taken off the list, given this row's values and appended again, so
                // periods 201703, 201703 and 201704 give two trends.
                if (trendList.size() == 0 || !dataObj.getCperiod().equals(curMonth)) {
                    curMonth = dataObj.getCperiod();
                } else {
                    trend = trendList.get(trendList.size() - 1);
                    trendList.remove(trendList.size() - 1);
                }
                // The month key is the period minus its first four characters, so 201711 gives 11.
                // Each row adds iamt2 plus iamt4 as money and iamt3 as the paid amount.
                trend.addMonth(curMonth.substring(4));
                trend.addMoney(dataObj.getIamt2() + dataObj.getIamt4());
                trend.addPayed(dataObj.getIamt3());
                trendList.add(trend);
            }
            drawChart(trendList);
        } else {
            drawChart(new ArrayList<ReportTrend>());
        }
    }

    private void drawChart(List<ReportTrend> trendList) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<>();
        // Calendar months are zero-based, hence the +1, and only months up to this one are drawn.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Map<String, ReportTrend> trendMap = new HashMap<>();

        for (ReportTrend trend : trendList) {
            trendMap.put(trend.getMonth(), trend);
        }

        List<ReportTrend> modelList = new ArrayList<>();

        // Walks from the current month down to January, so modelList is newest first. A month with
        // no trend gets a zero trend that is also put in trendMap, so the loop below finds an
        // entry for every month from 1 to currentMonth.
        for (int i = currentMonth; i >= 1; i--) {
            if (trendMap.containsKey(String.valueOf(i))) {
                modelList.add(trendMap.get(String.valueOf(i)));
            } else {
                ReportTrend trend = new ReportTrend();
                trend.setMonth(String.valueOf(i));
                trend.addMoney(0.0);
                trend.addPayed(0.0);
                modelList.add(trend);
                trendMap.put(String.valueOf(i), trend);
            }
        }

        // Builds one bar per month in ascending order, at x index month minus one.
        for (int i = 1; i <= currentMonth; i++) {
            if (trendMap.containsKey(String.valueOf(i))) {
                ReportTrend trend = trendMap.get(String.valueOf(i));
                if (i == currentMonth) {
                    // The current month's bar stacks money and paid amount as its second and third
                    // segments over an empty first segment, and the loop stops here. The --i gives
                    // the same x index as i - 1.
                    yVals1.add(new BarEntry(new float[]{0, Float.valueOf(trend.getMoney()), Float.valueOf(trend.getPayed())}, --i));
                    xVals.add(ChineseNumerals.toChinese(Integer.valueOf(trend.getMonth())) + "月");
                    break;
                } else {
                    // Earlier months show only their paid amount, drawn in the first segment's
                    // color.
                    float tra = Float.valueOf(trend.getPayed());
                    yVals1.add(new BarEntry(new float[]{tra, 0, 0}, i - 1));
                    xVals.add(ChineseNumerals.toChinese(Integer.valueOf(trend.getMonth())) + "月");
                }
            } else {
                yVals1.add(new BarEntry(0f, i - 1));
                xVals.add(ChineseNumerals.toChinese(i) + "月");
            }
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        // The three colors map to the three stack segments in order.
        set1.setColors(new int[]{getResources().getColor(R.color.C_A9B8C0), getResources().getColor(R.color.C_F2CD4B), getResources().getColor(R.color.C_F5A623)});
        set1.setDrawValues(false);
        // barPadding is half of one sixth of the screen width minus two 10dp margins. With six or
        // fewer bars, the space percent comes from the leftover width per bar. On a 1080 px screen
        // where 10dp is 30 px, barPadding is (1080 - 60) / 12 = 85. With three bars perPadding is
        // (1080 - 30 - 255) / 3 = 265, so the space is 265 / 350 ≈ 75.7 percent.
        float barPadding = (StringUtils2.getScreenWidth(getActivity()) - DensityUtils.dip2px(getContext(), 10f) * 2) / 2.0f / 6.0f;
        if (yVals1.size() <= 6) {
            float perPadding = (StringUtils2.getScreenWidth(getActivity()) - DensityUtils.dip2px(getContext(), 10f) - barPadding * yVals1.size()) / yVals1.size();
            set1.setBarSpacePercent(perPadding / (barPadding + perPadding) * 100f);
        } else {
            // More than six bars get a fixed 50 percent space.
            set1.setBarSpacePercent(50f);
        }

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        // On first render the x axis is zoomed by bars / 6.5 so about six and a half bars fit the
        // view. It is then scrolled so the rightmost bars, the latest months, are in view. Twelve
        // bars give a zoom of about 1.85 and a start at x 5.5.
        if (firstRender) {
            chart.zoom((float) (yVals1.size() / 6.5), 1f, 0f, 0f);
            chart.moveViewToX((float) (yVals1.size() - 6.5));
            firstRender = false;
        }
        chart.setData(data);
        chart.invalidate();

        // The list gets modelList, newest month first, and is hidden when that list is empty.
        adapter.setItems(modelList);
        if (modelList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }
}
