/*
 * Renders one month as a seven-column calendar grid and reports day taps to a listener. setData or
 * setDataTwo turns a year and a 1-based month into a list of "yyyy-MM,d" entries, preceded by
 * blank placeholders for the weekdays before the 1st. It then hands that list, together with the
 * selection timestamps, to a new DayAdapter on the grid. DayAdapter draws each cell, marking
 * today, weekends and either one selected day or a start-to-end range, and on a tap rebuilds a
 * yyyy-MM-dd string for the listener. The listener is copied into each adapter when it is built,
 * so setOnDaySelectListener must come before the setData call it should affect.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateMonth extends LinearLayout {
    /**
     * One entry per grid cell: " , " for a leading blank, otherwise the year-month string, a comma
     * and the unpadded day number.
     */
    private List<String> dayList;
    public Context context;

    /**
     * Computed once when the class loads, so cells are compared against the day the process
     * started rather than the current day.
     */
    private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private OnDaySelectListener listener;

    private TextView yearMonthText;
    private MyGridView calendarGrid;
    /**
     * Range bounds for setDataTwo; DayAdapter matches them against each cell's local-midnight time
     * with ==, so only timestamps at local midnight mark a start or end cell.
     */
    private long startTime, endTime;
    private long selectedTime;
    /**
     * Chooses both the DayAdapter drawing branch and which listener method a tap calls.
     */
    private boolean isRangeMode = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Inflates the month layout into this view before looking up the header and grid, so both
     * exist once the constructor returns outside the layout editor.
     */
    public DateMonth(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.item_date_month, this);
        initViews();
    }

    private void initViews() {
        // The layout editor preview skips the lookups, leaving both fields null there.
        if (!isInEditMode()) {
            yearMonthText = findViewById(R.id.tvYearMonth);
            calendarGrid = findViewById(R.id.gv_calendar);
        }
    }

    /**
     * Shows the month in single-day mode with timestamp marked. For example, month 3 builds the
     * string year-3-01, which the yyyy-MM-dd pattern parses to the 1st at local midnight. The
     * calendar then supplies the weekday offset, the month length and the zero-padded "-03" month
     * used in every day entry. A ParseException is only printed, and the grid keeps its previous
     * adapter.
     */
    public void setData(int year, int month, long timestamp) {
        this.selectedTime = timestamp;
        isRangeMode = false;
        // The header uses the raw arguments, while the day entries use the parsed calendar fields.
        yearMonthText.setText(year + "年" + month + "月");
        dayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(year + "-" + month + "-01"));
            int dayOfWeek = getWeekdayOffset(calendar);
            int daysInMonth = getDaysInMonth(calendar);
            String yearMonthStr = calendar.get(Calendar.YEAR) + "-" + formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
            fillDayList(dayOfWeek, daysInMonth, yearMonthStr);
            // Each call builds a fresh adapter that captures the current listener and selection
            // values.
            DayAdapter dayAdapter = new DayAdapter(context, dayList, startTime, endTime, selectedTime, isRangeMode, listener);
            calendarGrid.setAdapter(dayAdapter);
        } catch (ParseException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same steps as setData, but in range mode with startTimestamp and endTimestamp as inclusive
     * bounds; equal bounds highlight a single day.
     */
    public void setDataTwo(int year, int month, long startTimestamp, long endTimestamp) {
        this.startTime = startTimestamp;
        this.endTime = endTimestamp;
        isRangeMode = true;
        yearMonthText.setText(year + "年" + month + "月");
        dayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(year + "-" + month + "-01"));
            int dayOfWeek = getWeekdayOffset(calendar);
            int daysInMonth = getDaysInMonth(calendar);
            String yearMonthStr = calendar.get(Calendar.YEAR) + "-" + formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
            fillDayList(dayOfWeek, daysInMonth, yearMonthStr);
            DayAdapter dayAdapter = new DayAdapter(context, dayList, startTimestamp, endTimestamp, selectedTime, isRangeMode, listener);
            calendarGrid.setAdapter(dayAdapter);
        } catch (ParseException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this gives the number of blank cells
     * before the 1st. A month starting on Wednesday (4) gets 3 blanks, and one starting on Sunday
     * gets none. This also puts Sundays in column 0 and Saturdays in column 6.
     */
    private int getWeekdayOffset(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * getActualMaximum follows the real month length, including leap years, so it returns a value
     * from 28 to 31.
     */
    private int getDaysInMonth(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Rebuilds dayList in place, with the blanks first and then one entry per day. With offset 3
     * and 30 days the list holds 33 entries, and day d sits at position 3 + d - 1.
     */
    private void fillDayList(int dayOfWeekOffset, int daysInMonth, String yearMonth) {
        // 清空天列表，前面填充空白占位符
        dayList.clear();
        for (int i = 0; i < dayOfWeekOffset; i++) {
            dayList.add(" , ");
        }
        for (int i = 1; i <= daysInMonth; i++) {
            dayList.add(yearMonth + "," + String.valueOf(i));
        }
    }

    /**
     * Pads values below 10 with one leading zero, so 3 becomes "03" and 12 stays "12". The month
     * prefix needs this so it matches the format of today and of formatted timestamps.
     */
    private String formatTwoDigits(int number) {
        return (number < 10) ? "0" + number : "" + number;
    }

    public void setOnDaySelectListener(OnDaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the tapped cell and its date as yyyy-MM-dd; which one fires depends on
     * whether the adapter was built by setDataTwo or by setData.
     */
    public interface OnDaySelectListener {
        void onRangeDayClick(View view, String date);
        void onSingleDayClick(View view, String date);
    }

    /**
     * Adapter that draws one cell per dayList entry; the list and selection values are fixed when
     * it is built, so new data needs a new adapter.
     */
    static class DayAdapter extends BaseAdapter {
        private Context context;
        private List<String> dayList;
        private OnDaySelectListener listener;
        private long startTime, endTime, selectedTime;
        private boolean isRangeMode = false;

        public DayAdapter(Context context, List<String> dayList, long startTime, long endTime, long selectedTime, boolean isRangeMode, OnDaySelectListener listener) {
            this.dayList = dayList;
            this.startTime = startTime;
            this.endTime = endTime;
            this.context = context;
            this.selectedTime = selectedTime;
            this.isRangeMode = isRangeMode;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return dayList.size();
        }

        @Override
        public Object getItem(int position) {
            return getDayString(position);
        }

        public String getDayString(int position) {
            return dayList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            DayViewHolder holder;
            // New cells size the background image to the pixel height of the selection drawable,
            // which is decoded from resources for every created cell. Recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new DayViewHolder();
                convertView = View.inflate(context, R.layout.common_calendar_gridview_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_calendar);
                holder.dayText = (TextView) convertView.findViewById(R.id.tv_calendar_day);
                holder.backgroundImage = (ImageView) convertView.findViewById(R.id.bg1);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar_cell_select);
                int height = bitmap.getHeight();
                RelativeLayout.LayoutParams bg1Params = (RelativeLayout.LayoutParams) holder.backgroundImage.getLayoutParams();
                bg1Params.height = height;
                holder.backgroundImage.setLayoutParams(bg1Params);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }

            String currentDateInfo = getDayString(position);
            // A blank " , " splits into two single spaces, so dateComponents[1] is " " for blanks
            // and the day number otherwise.
            String[] dateComponents = currentDateInfo.split(",");
            holder.dayText.setText(dateComponents[1]);

            // Column 0 is Sunday and 6 is Saturday, because the blanks align the 1st under its
            // weekday.
            int column = position % 7;
            if (!dateComponents[1].equals(" ")) {
                String day = dateComponents[1];
                // Day numbers under 10 get a leading zero so the rebuilt string, for example the
                // prefix plus "-05", matches yyyy-MM-dd output.
                if (Integer.parseInt(dateComponents[1]) < 10) {
                    day = "0" + dateComponents[1];
                }
                String fullMonth = dateComponents[0] + "-" + day;
                // Today's cell shows the 今天 label; other cells clear it, since a recycled view
                // keeps its previous text.
                if (fullMonth.equals(today)) {
                    holder.dayText.setText(dateComponents[1]);
                    holder.titleText.setText("今天");
                } else {
                    holder.dayText.setText(dateComponents[1]);
                    holder.titleText.setText("");
                }
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Parsing yields the day's local midnight, which the range checks compare with
                    // startTime and endTime.
                    Date date = format.parse(dateComponents[0] + "-" + day);
                    long currentTime = date.getTime();
                    if (isRangeMode) {
                        // Equal bounds mean a one-day range, matched by formatted date string so
                        // the timestamp's time of day does not matter.
                        if (startTime == endTime) {
                            String selectedDate = format.format(startTime);
                            if ((dateComponents[0] + "-" + day).equals(selectedDate)) {
                                holder.backgroundImage.setImageResource(R.drawable.calendar_cell_select);
                                holder.dayText.setTextColor(Color.WHITE);
                                holder.titleText.setTextColor(Color.WHITE);
                            } else {
                                holder.backgroundImage.setImageResource(R.color.transparent);
                                // Unselected weekend days use the red text color, and weekdays use
                                // the grey C_525454.
                                if (column == 0 || column == 6) {
                                    holder.dayText.setTextColor(0xffff6969);
                                    holder.titleText.setTextColor(0xffff6969);
                                } else {
                                    holder.dayText.setTextColor(context.getResources().getColor(R.color.C_525454));
                                    holder.titleText.setTextColor(context.getResources().getColor(R.color.C_525454));
                                }
                            }
                        }else if (currentTime == startTime || currentTime == endTime) {
                            // A range end point gets the circle image plus a row background that
                            // joins it to the neighbouring in-range cells. When endTime is 0, a
                            // start cell gets neither background branch below.
                            holder.backgroundImage.setImageResource(R.drawable.calendar_cell_select);
                            holder.dayText.setTextColor(Color.WHITE);
                            holder.titleText.setTextColor(Color.WHITE);
                            // 区间起点
                            if (currentTime == startTime && endTime != 0) {
                                // 是周六或最后一格
                                if (!(position + 1 < dayList.size() && column != 6)) {
                                    // The start day gets a standalone background when it is the
                                    // last entry or falls on a Saturday, since no later cell in
                                    // its row can continue the band; otherwise it gets the left
                                    // cap.
                                    convertView.setBackgroundResource(R.drawable.calendar_cell_select_bg_single);
                                } else {
                                    convertView.setBackgroundResource(R.drawable.calendar_cell_select_left);
                                }
                            } else if (currentTime == endTime) {
                                // 最后一格且是周日，或是第一格
                                if ((position + 1 == dayList.size() && column == 0) || position == 0) {
                                    // The end day stands alone when it is the first cell, or the
                                    // last entry in column 0, or when the cell before it is a
                                    // blank; otherwise it gets the right cap that closes the band.
                                    convertView.setBackgroundResource(R.drawable.calendar_cell_select_bg_single);
                                } else {
                                    String lastDayString = getDayString(position - 1);
                                    String[] lastStr = lastDayString.split(",");
                                    if (lastStr[1].equals(" ")) {
                                        convertView.setBackgroundResource(R.drawable.calendar_cell_select_bg_single);
                                    } else {
                                        convertView.setBackgroundResource(R.drawable.calendar_cell_select_right);
                                    }
                                }
                            }
                        } else {
                            holder.backgroundImage.setImageResource(R.color.transparent);
                            // Days between the bounds get a band segment chosen by their place in
                            // the row; the end points themselves were already handled above.
                            if (currentTime >= startTime && currentTime <= endTime) {

                                if (column == 0 || column == 6) {
                                    // A Sunday in range opens the row with a left cap, unless it
                                    // is the last entry, in which case it stands alone.
                                    if (column == 0) {
                                        if (position + 1 < dayList.size()) {
                                            convertView.setBackgroundResource(R.drawable.calendar_cell_select_left);
                                        } else {
                                            convertView.setBackgroundResource(R.drawable.calendar_cell_select_bg_single);
                                        }
                                    } else {
                                        // A Saturday in range closes the row with a right cap, or
                                        // stands alone when the cell before it is a blank, as when
                                        // the 1st falls on a Saturday.
                                        String lastDayString = getDayString(position - 1);
                                        String[] lastStr = lastDayString.split(",");
                                        if (lastStr[1].equals(" ")) {
                                            convertView.setBackgroundResource(R.drawable.calendar_cell_select_bg_single);
                                        } else {
                                            convertView.setBackgroundResource(R.drawable.calendar_cell_select_right);
                                        }
                                    }
                                } else {
                                    // 周一到周五
                                    if (position + 1 < dayList.size()) {
                                        // Weekday cells look at both neighbours: a blank after
                                        // gives a right cap, a blank before gives a left cap, and
                                        // otherwise the cell gets the middle segment. position - 1
                                        // is at least 0 here, because position 0 is always column
                                        // 0.
                                        String nextDayString = getDayString(position + 1);
                                        String[] splitStr = nextDayString.split(",");
                                        String lastDayString = getDayString(position - 1);
                                        String[] lastStr = lastDayString.split(",");
                                        if (splitStr[1].equals(" ")) {
                                            convertView.setBackgroundResource(R.drawable.calendar_cell_select_right);
                                        } else {
                                            if (lastStr[1].equals(" ")) {
                                                convertView.setBackgroundResource(R.drawable.calendar_cell_select_left);
                                            } else {
                                                convertView.setBackgroundResource(R.drawable.calendar_cell_select_mid);
                                            }
                                        }
                                    } else {
                                        // The last entry in the list closes the band with a right
                                        // cap.
                                        convertView.setBackgroundResource(R.drawable.calendar_cell_select_right);
                                    }
                                }
                                holder.dayText.setTextColor(Color.WHITE);
                                holder.titleText.setTextColor(Color.WHITE);
                            } else {
                                // Days outside the range reset to a white row background, since a
                                // recycled view may still carry a band.
                                convertView.setBackgroundResource(R.color.white);
                                if (column == 0 || column == 6) {
                                    holder.dayText.setTextColor(0xffff6969);
                                    holder.titleText.setTextColor(0xffff6969);
                                } else {
                                    holder.dayText.setTextColor(context.getResources().getColor(R.color.C_525454));
                                    holder.titleText.setTextColor(context.getResources().getColor(R.color.C_525454));
                                }
                            }
                        }
                    } else {
                        // Single mode compares formatted date strings, so any time within the
                        // selected day matches.
                        String selectedDate = format.format(selectedTime);
                        if ((dateComponents[0] + "-" + day).equals(selectedDate)) {
                            holder.backgroundImage.setImageResource(R.drawable.calendar_cell_select);
                            holder.dayText.setTextColor(Color.WHITE);
                            holder.titleText.setTextColor(Color.WHITE);
                        } else {
                            if (column == 0 || column == 6) {
                                holder.dayText.setTextColor(0xffff6969);
                                holder.titleText.setTextColor(0xffff6969);
                            } else {
                                holder.dayText.setTextColor(context.getResources().getColor(R.color.C_525454));
                                holder.titleText.setTextColor(context.getResources().getColor(R.color.C_525454));
                            }
                            holder.backgroundImage.setImageResource(R.color.transparent);
                        }
                    }
                } catch (ParseException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            } else {

                // Blank cells show no selection image; their day text was already set to a space
                // above.
                holder.backgroundImage.setImageResource(R.color.transparent);
            }
            // A new click listener is attached each time the cell is bound, so it reads the entry
            // at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Passes the click to VdsAgent before handling it.
                    VdsAgent.onClick(this, view);
                    // Taps on blank cells are ignored. Day taps rebuild the zero-padded yyyy-MM-dd
                    // date and go to onRangeDayClick in range mode or to onSingleDayClick
                    // otherwise. Nothing is sent when no listener was set.
                    if (isRangeMode) {
                        String currentDateInfo = getDayString(position);
                        String[] dateComponents = currentDateInfo.split(",");
                        String dateDay = dateComponents[1];
                        if (!" ".equals(dateDay)) {
                            if (Integer.parseInt(dateDay) < 10) {
                                dateDay = "0" + dateComponents[1];
                            }
                            String fullMonth = dateComponents[0] + "-" + dateDay;
                            if (listener != null) {
                                listener.onRangeDayClick(view, fullMonth);
                            }
                        }
                    }else {
                        String currentDateInfo = getDayString(position);
                        String[] dateComponents = currentDateInfo.split(",");
                        String dateDay = dateComponents[1];
                        if (!" ".equals(dateDay)) {
                            if (Integer.parseInt(dateDay) < 10) {
                                dateDay = "0" + dateComponents[1];
                            }
                            String fullMonth = dateComponents[0] + "-" + dateDay;
                            if (listener != null) {
                                listener.onSingleDayClick(view, fullMonth);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a cell's child views in its tag so recycled cells skip findViewById.
     */
    static class DayViewHolder {
        ImageView backgroundImage;
        TextView titleText;
        TextView dayText;
    }
}
