/*
 * Formats second counts either as clock strings or as coarse Chinese unit text, and counts the
 * whole days left until one day after a millisecond timestamp. The methods share no state;
 * formatDuration relies on padTwoDigits for each part.
 */
package com.belrerix.ekuaibao.util;

import android.util.Log;

public class TimeFormatUtils {

    /**
     * Input is in seconds and its sign is ignored; null or 0 gives "00:00". Under an hour gives
     * MM:SS, so 125 gives "02:05". Otherwise the result is HH:MM:SS, so 3725 gives "01:02:05". At
     * 100 hours (360000) or more, the result is capped at "99:59:59".
     */
    public static String formatDuration(Long t) {
        StringBuilder sb = new StringBuilder();
        if (t == null) {
            sb.append("00:00");
        } else {
            Long time = Math.abs(t);
            if(time <= 0){
                sb.append("00:00");
            }else{
                int iminutes = (int) (time / 60);
                if (iminutes < 60) {
                    sb.append(padTwoDigits(iminutes));
                    sb.append(":");
                    int iseconds = (int) (time % 60);
                    sb.append(padTwoDigits(iseconds));
                } else {
                    int ihours = iminutes / 60;
                    if (ihours > 99) {
                        sb.append("99:59:59");
                    } else {
                        iminutes = iminutes % 60;
                        sb.append(padTwoDigits(ihours));
                        sb.append(":");

                        sb.append(padTwoDigits(iminutes));
                        sb.append(":");
                        int iseconds = (int) (time - ihours * 3600 - iminutes * 60);
                        sb.append(padTwoDigits(iseconds));
                    }

                }
            }
        }

        return sb.toString();
    }

    /**
     * Only 0 to 9 get a leading zero. Negative and larger numbers are returned as plain text.
     */
    public static String padTwoDigits(int i) {
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        }
        return i + "";
    }



    /**
     * Input is in seconds and its sign is ignored. Under 60 reports one minute; after that the
     * result is whole minutes, then whole hours under 24, then whole days for 1 or 2 days, then a
     * fixed over-three-days text from 3 days on. For example, 7200 gives "2小时". Each call also
     * writes the input to the error log.
     */
    public static String formatElapsedTime(Long t) {
        {
            StringBuilder sb = new StringBuilder();
            Log.e("hcc","time 1 --->>"+t);
            Long time = Math.abs(t);
            if (time < 60){
                sb.append("1分钟");
            }else {
                int iminutes = (int) (time / 60);
                if (iminutes < 60) {
                    sb.append(iminutes + "分钟");
                } else {
                    int ihours = iminutes / 60;

                    if (ihours < 24) {
                        sb.append(ihours + "小时");
                    } else {
                        int day = ihours/24;
                        if(day < 3 && day >= 1){
                            sb.append(day+"天");
                        }else if(day >= 3){
                            sb.append("超过3天");
                        }
                    }
                }
            }

            return sb.toString();
        }
    }

    /**
     * The time is in epoch milliseconds and one day is added to it. If that moment has already
     * passed, -1 is returned; otherwise the result is the whole days left, rounded down. For
     * example, a time 36 hours ahead becomes 60 hours, which gives 2.
     */
    public static int getRemainingDays(Long time){
        time = time + 24*60*60* 1000;
        long l = time - System.currentTimeMillis();

        if(l < 0){
            return -1;
        }else{
            return (int)((time - System.currentTimeMillis())/(24*60*60*1000));
        }
    }
}
