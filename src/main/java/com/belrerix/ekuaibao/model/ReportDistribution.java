/*
 * Numbers arrive as doubles but are stored as formatted strings, ready for display. Money can be
 * built up across calls with addMoney, which reparses the stored text each time. getColor turns
 * the stored hex string into an Android color int, falling back to a resource colour when none is
 * set.
 */
package com.belrerix.ekuaibao.model;

import android.content.Context;
import android.graphics.Color;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 费用类型分布报表的一项: 费用类型(type为费用类型编码)、占比、金额与颜色(费用类型的底色)
 */
public class ReportDistribution implements Serializable {

    /**
     * Every field starts as an empty string rather than null; addMoney and getColor depend on
     * that.
     */
    String type = "";      //费用类型编码
    String typename = "";  //标签文本
    String rate = "";      //占比
    String money = "";     //费用金额
    String bgcolor = "";   //费用类型的底色(RRGGBB)

    public String getType() {
        return type;
    }

    public void setType(String type) {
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

    public void setRate(double rate) {
        // Pattern #0.0 keeps one decimal and at least one integer digit, e.g. 12.34 gives "12.3"
        // and 0.5 gives "0.5"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.0");
        this.rate = df.format(rate);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = StringUtils2.formatAmount(money);
    }

    public void addMoney(double money) {
        // An empty string counts as 0.0, so "" followed by addMoney(3.5) stores formatAmount(3.5);
        // later calls work only while formatAmount's output is text Double.valueOf can parse,
        // otherwise NumberFormatException is thrown.
        double now = this.money.length() == 0 ? 0.0 : Double.valueOf(this.money);
        this.money = StringUtils2.formatAmount(now + money);
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public int getColor(Context context) {
        if (StringUtils2.isEmpty(bgcolor)) {
            return context.getResources().getColor(R.color.C_546979);
        }
        // Prefixing FF gives full opacity, so bgcolor must be exactly six hex digits, e.g.
        // "3366CC" parses as "#FF3366CC"; any other text makes parseColor throw
        // IllegalArgumentException.
        return Color.parseColor("#FF" + bgcolor);
    }
}
