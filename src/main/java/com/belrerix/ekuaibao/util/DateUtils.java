/*
 * Formats, parses and compares millisecond times in the default time zone, using Locale.CHINA
 * patterns. Every call builds its own SimpleDateFormat or Calendar, so no formatter is shared
 * between threads. Day counts come from daysBetween, which cuts both times to local midnight
 * before subtracting, and getDurationText builds its trip text on that count.
 */
package com.belrerix.ekuaibao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化、解析与天数计算(时间均为毫秒)
 */
public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar numbers Sunday 1, so it sits at index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * 日期, 如"2016.01.31"
     */
    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy.MM.dd");
    }

    /**
     * 月日, 如"01.31"
     */
    public static String formatShortDate(long millis) {
        return formatDate(millis, "MM.dd");
    }

    /**
     * 日期与时间, 如"2016.01.31 14:05"
     */
    public static String formatTimestamp(long millis) {
        return formatDate(millis, "yyyy.MM.dd HH:mm");
    }

    /**
     * 接在日期后的星期, 如" 星期日"
     */
    public static String formatTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期区间, 如"2016.01.30~2016.01.31"
     */
    public static String formatDateRange(long start, long end) {
        return formatDate(start) + "~" + formatDate(end);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /**
     * 两个时间之间相差的自然日数, 同一天为0
     */
    public static int daysBetween(long start, long end) {
        // Both ends are cut to midnight first, so 23:00 to 01:00 the next day gives 1 and the time
        // of day never counts. An end before the start gives a negative value.
        return (int) ((startOfDay(end) - startOfDay(start)) / (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 行程天数, 如"3天2晚"; 同一天为"当天往返"; 结束早于开始时为""
     */
    public static String getDurationText(long start, long end) {
        int days = daysBetween(start, end);
        if (days < 0) {
            return "";
        }
        if (days == 0) {
            return "当天往返";
        }
        // For 2 days this gives "3天2晚", one more day than nights.
        return (days + 1) + "天" + days + "晚";
    }
}
