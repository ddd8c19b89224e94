/*
 * Holds one row of numeric ids and codes, money and exprptMoney amounts as floats, the dimention*
 * strings, period, annual and version values, and created/updated longs. It also holds an
 * EkbFeeType, department and project references, a title, and the hasExprpt and detail flags.
 * Every accessor stores or returns its field unchanged, so no amount is worked out here. Primitive
 * fields read 0 or false until set.
 */
package com.belrerix.ekuaibao.model;

import com.belrerix.ekuaibao.database.dao.Enum;
import com.draralia.interfaces.model.IBaseModel;

/**
 * @desc 预算
 */
public class BudgetDetail implements IBaseModel {
    /**
     * id is a primitive long, so before setId is called it reads 0 and can never be null.
     */
    private long id;
    private int orgid;
    private int budgetid;
    /**
     * Held as a float, which keeps about seven significant digits: 12345678.9 is stored as
     * 12345679, and 0.1 has no exact form. Sums and comparisons of money or exprptMoney can
     * therefore differ slightly from decimal arithmetic.
     */
    private float money;
    private String dimentionContent;
    private String period;
    private String dimentionCode;
    private String budgetStatus;
    private int alert_level;
    private String dimentionContentsub;
    private int budgetCode;
    private long created;
    private long updated;
    private String annual;

    public int getAlert_level() {
        return alert_level;
    }

    public void setAlert_level(int alert_level) {
        this.alert_level = alert_level;
    }

    public String getAnnual() {
        return annual;
    }

    public void setAnnual(String annual) {
        this.annual = annual;
    }

    public int getBudgetCode() {
        return budgetCode;
    }

    public void setBudgetCode(int budgetCode) {
        this.budgetCode = budgetCode;
    }

    public String getBudgetStatus() {
        return budgetStatus;
    }

    public void setBudgetStatus(String budgetStatus) {
        this.budgetStatus = budgetStatus;
    }

    public int getBudgetid() {
        return budgetid;
    }

    public void setBudgetid(int budgetid) {
        this.budgetid = budgetid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDimentionCode() {
        return dimentionCode;
    }

    public void setDimentionCode(String dimentionCode) {
        this.dimentionCode = dimentionCode;
    }

    public String getDimentionContent() {
        return dimentionContent;
    }

    public void setDimentionContent(String dimentionContent) {
        this.dimentionContent = dimentionContent;
    }

    public String getDimentionContentsub() {
        return dimentionContentsub;
    }

    public void setDimentionContentsub(String dimentionContentsub) {
        this.dimentionContentsub = dimentionContentsub;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * A primitive int, so an unset version reads 0.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    private int version;

    public EkbFeeType getEkbFeeType() {
        return ekbFeeType;
    }

    public void setEkbFeeType(EkbFeeType ekbFeeType) {
        this.ekbFeeType = ekbFeeType;
    }

    private EkbFeeType ekbFeeType;
    private Enum department;

    public Enum getDepartment() {
        return department;
    }

    public void setDepartment(Enum department) {
        this.department = department;
    }

    public Enum getProject() {
        return project;
    }

    public void setProject(Enum project) {
        this.project = project;
    }

    private Enum project;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    private float exprptMoney;

    public float getExprptMoney() {
        return exprptMoney;
    }

    public void setExprptMoney(float exprptMoney) {
        this.exprptMoney = exprptMoney;
    }

    /**
     * Under bean naming rules, this getter and setHasExprpt form a boolean property named
     * hasExprpt, and isDetail and setDetail form one named detail. Serialisers and bean tools see
     * those names rather than the isHasExprpt and isDetail field names.
     */
    public boolean isHasExprpt() {
        return isHasExprpt;
    }

    public void setHasExprpt(boolean hasExprpt) {
        isHasExprpt = hasExprpt;
    }

    private boolean isHasExprpt = false;
    private boolean isDetail;

    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }
}
