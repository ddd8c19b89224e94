/*
 * Builds one labelled slice of a department expense report. The rate and money text fields are
 * both accumulated by adding doubles to their current values. Each add parses the stored string
 * back to a double, sums, and reformats it: rate with the fixed "#0.0" pattern, money with
 * StringUtils2.formatAmount. getColor turns the slice's type number into a colour resource.
 */
package com.belrerix.ekuaibao.model;

import android.content.Context;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * 部门报表构造对象(ReportDepartment)实体类 Entity.<br/>
 * 部门报表构造对象.
 */


public class ReportDepartment implements Serializable {

    /**
     * Defaults to 0, which matches no case in getColor, so an unset type gives colour 0.
     */
    int type = 0;       //颜色种类
    String typename = "";  //标签文本
    String rate = "";     //占比
    String money = "";    //费用金额

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Keeps one decimal and at least one integer digit using DecimalFormat's default half-even
     * rounding: 12.34 becomes "12.3", 0.46 becomes "0.5", and 7.25 becomes "7.2".
     */
    public void setRate(double rate) {
        DecimalFormat df = new DecimalFormat("#0.0");
        this.rate = df.format(rate);
    }

    /**
     * Rounds after every addition, so the error can build up: starting from "12.3", adding 5.06
     * gives 17.36, stored as "17.4". An empty stored rate counts as 0.
     */
    public void addRate(double rate) {
        double now = rate(this.rate);
        now = now + rate;

        DecimalFormat df = new DecimalFormat("#0.0");
        this.rate = df.format(now);
    }

    /**
     * An empty string counts as 0. The string is parsed with the same default-locale format that
     * setRate and addRate use to write it.
     */
    private double rate(String rate) {
        if (rate.length() == 0) {
            return 0.0;
        }

        return new DecimalFormat("#0.0").parse(rate, new ParsePosition(0)).doubleValue();
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = StringUtils2.formatAmount(money);
    }

    /**
     * The stored text is read back with Double.valueOf. This works only if the formatAmount output
     * is plain numeric text; otherwise NumberFormatException is thrown. An empty money counts as
     * 0.
     */
    public void addMoney(double money) {
        double now = money(this.money);
        now = now + money;

        this.money = StringUtils2.formatAmount(now);
    }

    private double money(String money) {
        if (money.length() == 0) {
            return 0.0;
        }

        return Double.valueOf(money);
    }

    /**
     * Types 1 to 12 each map to a fixed colour resource; any other value, including the default 0,
     * returns 0.
     */
    public int getColor(Context context) {
        int finalColor = 0;
        switch (type) {
            case 1:
                finalColor = context.getResources().getColor(R.color.C_91E2C0);
                break;
            case 2:
                finalColor = context.getResources().getColor(R.color.C_00BDD5);
                break;
            case 3:
                finalColor = context.getResources().getColor(R.color.C_A0C7E8);
                break;
            case 4:
                finalColor = context.getResources().getColor(R.color.C_FBD265);
                break;
            case 5:
                finalColor = context.getResources().getColor(R.color.C_CDA7AD);
                break;
            case 6:
                finalColor = context.getResources().getColor(R.color.C_A0E2E8);
                break;
            case 7:
                finalColor = context.getResources().getColor(R.color.C_F6ABA7);
                break;
            case 8:
                finalColor = context.getResources().getColor(R.color.C_4BD594);
                break;
            case 9:
                finalColor = context.getResources().getColor(R.color.C_FA9E7A);
                break;
            case 10:
                finalColor = context.getResources().getColor(R.color.C_B99EFD);
                break;
            case 11:
                finalColor = context.getResources().getColor(R.color.C_CABEC0);
                break;
            case 12:
                finalColor = context.getResources().getColor(R.color.C_F593B3);
                break;
        }

        return finalColor;
    }


}
