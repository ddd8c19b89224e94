/*
 * Turns a number of one to three decimal digits into Chinese numerals. The text is built in a
 * static field that each call overwrites and then returns.
 */
package com.draralia.log;

public class ChineseNumerals {

    private static String result = null;

    public static String toChinese(int n) {
        int length = (n + "").length();

        if (length == 1) {
            result = digitToChinese(n);
        } else if (length == 2) {
            // For 10 to 19 the leading one is dropped, so 15 becomes 十 then 五.
            if (n / 10 == 1) {
                result = "十";
            } else {
                result = digitToChinese(n / 10) + "十";
            }
            if (n % 10 != 0) {
                result += digitToChinese(n % 10);
            }
        } else if (length == 3) {
            result = digitToChinese(n / 100) + "百";
            if (n % 100 != 0) {
                length = n % 100;
                int shi = (int) length / 10;
                // The tens digit is always written, so a zero tens digit gives 零: 305 yields 三百,
                // 零, then 五, while 310 yields 三百一十.
                result += digitToChinese(n % 100 / 10);
                if (shi != 0) {
                    result += "十";
                }
                if (n % 10 != 0) {
                    result += digitToChinese(length % 10);
                }
            }
        }

        return result;
    }

    private static String digitToChinese(int n) {
        String[] s1 = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String s = new StringBuffer().append(s1[n]).toString();
        return s;
    }
}
