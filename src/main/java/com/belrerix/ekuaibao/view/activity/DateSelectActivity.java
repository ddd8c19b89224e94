/*
 * Lets the user pick either a single day or a start and end day from a scrolling list of month
 * calendars, and hands the choice back to the caller as epoch milliseconds through setResult. The
 * "flag" extra chooses the mode in findView. That method also seeds the selection from the extras,
 * fixes a year window around today and scrolls the list to the selected or current month.
 * MonthAdapter draws one DateMonth per month and registers this activity as each one's day
 * listener. In range mode, onRangeDayClick updates inDay, outDay and the confirm button, then
 * redraws the list so every month shows the new range.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.DateMonth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelectActivity extends BaseActivity<AboutUsPresenter> implements View.OnClickListener, DateMonth.OnDaySelectListener {

    private ListView dateListView;
    /**
     * Parses the "yyyy-MM-dd" strings passed to the day callbacks into millis at the start of that
     * day in the default time zone.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * yearFormat and monthFormat turn the seeded day into a year and a two-digit month such as
     * "03", which Integer.parseInt reads as 3 when selectedPosition is computed.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    private MonthAdapter adapter;
    /**
     * Chosen day in single mode. In range mode inDay and outDay hold the range, and an outDay of 0
     * means the end is still open.
     */
    private long selectDay;
    private long inDay;
    private long outDay;
    private LinearLayout bottomBar;
    private TextView sureButton;

    private String selectYear;
    private String selectMonth;
    private int currentMonth;        //当前月份
    /**
     * These defaults are overwritten in findView with the year before and the year after the
     * current one.
     */
    private int startYear = 2012;    // 开始年份
    private int endYear = 2015;        // 截止年份
    private boolean isRange = false;


    /**
     * List index of the month holding the seeded day, or -1 when it was not computed.
     * positionIndex is the index of the current month.
     */
    private int selectedPosition = -1;
    private int positionIndex = 0;

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest requester) {
        // No manager is created, and nothing in this activity uses one.
        return null;
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    public void findView(View mainView) {
        titleBar.setTitle("选择日期");
        titleBar.setImageviewLeftResource(R.drawable.webview_back);
        titleBar.setImageviewLeftOnClick(this);

        bottomBar = (LinearLayout) mainView.findViewById(R.id.bottomBar);
        sureButton = (TextView) findViewById(R.id.sure);
        sureButton.setOnClickListener(this);

        // The "flag" extra selects range mode. Otherwise one tap picks a day and closes the
        // screen.
        isRange = getIntent().getBooleanExtra("flag", false);
        if (isRange) {
            inDay = getIntent().getLongExtra("inDay", System.currentTimeMillis());
            outDay = getIntent().getLongExtra("outDay", System.currentTimeMillis());

            // An explicit 0 in the extras counts as missing, so that end falls back to the current
            // time.
            if (inDay == 0)
                inDay = System.currentTimeMillis();
            if (outDay == 0)
                outDay = System.currentTimeMillis();

            selectYear = yearFormat.format(inDay);
            selectMonth = monthFormat.format(inDay);

            // With both ends set, the confirm button is enabled and labelled with
            // DateUtils.daysBetween of the two stamps.
            if (inDay > 0 && outDay > 0) {
                bottomBar.setVisibility(View.VISIBLE);
                sureButton.setBackgroundColor(0xff32b5c5);
                sureButton.setTextColor(0xffffffff);
                sureButton.setEnabled(true);
                sureButton.setText("确定(" + DateUtils.daysBetween(inDay, outDay) + ")");
            } else {
                sureButton.setEnabled(false);
            }
        } else {
            selectDay = getIntent().getLongExtra("selectDay", System.currentTimeMillis());
            if (selectDay == 0)
                selectDay = System.currentTimeMillis();

            selectYear = yearFormat.format(new Date(selectDay));
            selectMonth = monthFormat.format(new Date(selectDay));
            // Single mode needs no confirm bar, because onSingleDayClick returns the result
            // directly.
            bottomBar.setVisibility(View.GONE);
        }
        dateListView = (ListView) findViewById(R.id.listView);
        Calendar calendar = Calendar.getInstance();
        int years = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        // The window starts in January of last year and ends in next year. These values must be
        // set before MonthAdapter is built, since its monthCount is computed from them at
        // construction.
        endYear = years + 1;
        startYear = years - 1;
        if (!StringUtils2.isEmpty(selectYear) && !StringUtils2.isEmpty(selectMonth)) {
            // Maps the seeded month to a list index. In 2024, with a selection in March 2024,
            // startYear is 2023 and the index is (2024 - 2023) * 12 + 3 - 1 = 14.
            selectedPosition = (Integer.parseInt(selectYear) - startYear) * 12 + Integer.parseInt(selectMonth) - 1;
        }
        adapter = new MonthAdapter();
        dateListView.setAdapter(adapter);
        // endYear - years is always 1, so this is 12 + currentMonth - 1, the index of the current
        // month. In June it is 17.
        positionIndex = (endYear - years) * 12 + currentMonth - 1;
        // A selection before the window gives a negative index, and the current month is shown
        // instead.
        dateListView.setSelection(selectedPosition >= 0 ? selectedPosition : positionIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_date;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onRangeDayClick(View view, String days) {
        // There are three cases. A complete range restarts with this day as its start. An open
        // range with this day on or after its start is closed by this day. Any other tap, an
        // earlier day or no start yet, makes this day the new start with the end open.
        try {
            long date = dayFormat.parse(days).getTime();

            if (inDay > 0 && outDay > 0) {
                inDay = date;
                outDay = 0;
                sureButton.setBackgroundColor(0xfff9f9f9);
                sureButton.setTextColor(0xffa5a5a5);
                sureButton.setEnabled(false);
                sureButton.setText("确定");
            } else if (inDay > 0 && date >= inDay) {
                outDay = date;
                sureButton.setBackgroundColor(0xff32b5c5);
                sureButton.setTextColor(0xffffffff);
                sureButton.setEnabled(true);
                sureButton.setText("确定(" + DateUtils.daysBetween(inDay, outDay) + ")");
            } else {
                inDay = date;
                outDay = 0;
                sureButton.setBackgroundColor(0xfff9f9f9);
                sureButton.setTextColor(0xffa5a5a5);
                sureButton.setEnabled(false);
                sureButton.setText("确定");
            }
            // Redraws the visible months so each DateMonth highlights the updated range.
            adapter.notifyDataSetChanged();
        } catch (ParseException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onSingleDayClick(View view, String days) {
        try {
            // Returns the picked day in the "date" extra, as millis at the start of that day, and
            // closes.
            long date = dayFormat.parse(days).getTime();
            Intent intent = new Intent();
            intent.putExtra("date", date);
            setResult(RESULT_OK, intent);
            finish();
        } catch (ParseException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            // Returns the range as "dateS" and "dateE". The code above enables this button only
            // while both ends are set.
            case R.id.sure:
                Intent intent = new Intent();
                intent.putExtra("dateS", inDay);
                intent.putExtra("dateE", outDay);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private class MonthAdapter extends BaseAdapter {
        /**
         * Covers January of startYear through the month after the current one in endYear. In June
         * that is 2 * 12 + 6 + 1 = 31 rows, and the last row, position 30, is July of next year.
         */
        private int monthCount = (endYear - startYear) * 12 + currentMonth + 1;

        public MonthAdapter() {
        }

        @Override
        public int getCount() {
            return monthCount;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their listener, so it is attached only when a DateMonth is first
            // created.
            if (convertView == null) {
                convertView = new DateMonth(getBaseContext());
                ((DateMonth) convertView).setOnDaySelectListener(DateSelectActivity.this);
            }
            int years = startYear + (position / 12);
            // Equals position % 12 + 1. Position 14 gives startYear + 1 and month 3.
            int months = position - (years - startYear) * 12 + 1;
            // Every bind passes the current selection, which is how notifyDataSetChanged refreshes
            // the highlights.
            if (isRange) {
                ((DateMonth) convertView).setDataTwo(years, months, inDay, outDay);
            } else {
                ((DateMonth) convertView).setData(years, months, selectDay);
            }
            return convertView;
        }
    }
}
