/*
 * One month of a spending trend report. payed and money grow by adding doubles to their parsed
 * current values and are reformatted with StringUtils2.formatAmount. The plain setters store text
 * exactly as given.
 */
package com.belrerix.ekuaibao.model;

import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.Serializable;

/**
 * 趋势报表(ReportTrend)实体类 Entity.<br/>
 * 趋势报表.
 */
public class ReportTrend implements Serializable {

    String month = "";    //月份
    String payed = "";    //已支付
    String money = "";    //总金额

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Parses the argument and stores it back as a decimal string, dropping leading zeros, and does
     * not read the current month: "07" becomes "7", an empty string becomes "0", and non-numeric
     * text throws NumberFormatException.
     */
    public void addMonth(String month) {
        int add = ext(month);
        this.month = String.valueOf(add);
    }

    private int ext(String month) {
        if (month.length() == 0) {
            return 0;
        }

        return Integer.valueOf(month);
    }

    public String getPayed() {
        return payed;
    }

    public void setPayed(String payed) {
        this.payed = payed;
    }

    /**
     * Empty payed counts as 0. Otherwise the stored text must be accepted by Double.valueOf, so
     * text with grouping separators would throw.
     */
    public void addPayed(double payed) {
        double now = Payed(this.payed);
        now = now + payed;

        this.payed = StringUtils2.formatAmount(now);
    }

    private double Payed(String payed) {
        if (payed.length() == 0) {
            return 0.0;
        }

        return Double.valueOf(payed);
    }

    public String getMoney() {
        return money;
    }

    /**
     * Stores the text without formatting; a later addMoney call parses this value with
     * Double.valueOf.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public void addMoney(double money) {
        double now = Money(this.money);
        now = now + money;

        this.money = StringUtils2.formatAmount(now);
    }

    private double Money(String money) {
        if (money.length() == 0) {
            return 0.0;
        }

        return Double.valueOf(money);
    }
}
