/*
 * Holds one budget item's figures for display: a title and two codes, two percentages kept as
 * text, a total as a float, money amounts as strings, a control period and a list of BudgetDetail
 * rows. The class has only getters and setters and computes nothing. The total, used, reimbursed
 * and excess amounts are therefore never checked against each other, and they agree only if the
 * code that fills them makes them agree.
 */
package com.belrerix.ekuaibao.util.budgetUtil;

import com.belrerix.ekuaibao.model.BudgetDetail;
import com.draralia.interfaces.model.IBaseModel;

import java.util.ArrayList;
import java.util.List;

public class BudgetGroup implements IBaseModel {
    /**
     * The title starts as an empty string, while the other text fields with no "0.00" default
     * start as null.
     */
    private String title = "";//预算项
    private String budgetCode;//code
    private String dimentionCode;//维度编码
    //比例
    private String percentage = "0.00";//预算；
    /**
     * The reimbursement percentage uses the same "0.00" default as the budget percentage, so both
     * read as zero until they are set.
     */
    private String exprptPercent = "0.00";

    private String msgTop;//标题提示信息

    /**
     * The total is the only numeric amount. Used, reimbursed and excess amounts stay as strings,
     * so any arithmetic against the total must parse them first.
     */
    private float total;//总预算

    private String usedMoney;//已用预算；

    private String exprptUsedMoney;//报销

    private String excessMoney;//超出

    private String controlPeriod;//控制周期；

    /**
     * The list starts empty, so a new group can be iterated without a null check until the setter
     * replaces it.
     */
    private List<BudgetDetail> budgetDetailList = new ArrayList<>();


    public List<BudgetDetail> getBudgetDetailList() {
        return budgetDetailList;
    }

    /**
     * The list passed in is kept as the same reference, and a null argument replaces the empty
     * default with null.
     */
    public void setBudgetDetailList(List<BudgetDetail> budgetDetailList) {
        this.budgetDetailList = budgetDetailList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDimentionCode() {
        return dimentionCode;
    }

    public void setDimentionCode(String dimentionCode) {
        this.dimentionCode = dimentionCode;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getExprptPercent() {
        return exprptPercent;
    }

    public void setExprptPercent(String exprptPercent) {
        this.exprptPercent = exprptPercent;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getMsgTop() {
        return msgTop;
    }

    public void setMsgTop(String msgTop) {
        this.msgTop = msgTop;
    }

    public String getUsedMoney() {
        return usedMoney;
    }

    public void setUsedMoney(String usedMoney) {
        this.usedMoney = usedMoney;
    }

    public String getExprptUsedMoney() {
        return exprptUsedMoney;
    }

    public void setExprptUsedMoney(String exprptUsedMoney) {
        this.exprptUsedMoney = exprptUsedMoney;
    }

    public String getExcessMoney() {
        return excessMoney;
    }

    public void setExcessMoney(String excessMoney) {
        this.excessMoney = excessMoney;
    }

    public String getControlPeriod() {
        return controlPeriod;
    }

    public void setControlPeriod(String controlPeriod) {
        this.controlPeriod = controlPeriod;
    }

    public String getBudgetCode() {
       return   budgetCode;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }
}
