/*
 * Carries one budget notice for an expense bill: which budget it concerns, its codes, a type that
 * tells whether control applies, and message text. The constants give the dimension codes to match
 * against.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 报销单的预算提示: type为"1"/"2"超出控制, "3"未受控制
 */
public class BudgetInfo implements IBaseModel {

    /**
     * 预算维度(dimentionCode): 个人、个人+费用类型、部门、部门+项目、部门+费用类型、项目、项目+费用类型
     */
    public static final String user1 = "user";
    /**
     * user1 and user2 are the personal codes, dep1 to dep3 the department codes, and project1 and
     * project2 the project codes. Compare with equals, because codes read from a reply are
     * separate String objects and == would fail.
     */
    public static final String user2 = "user_feetype";
    public static final String dep1 = "department";
    public static final String dep2 = "department_project";
    public static final String dep3 = "department_feetype";
    public static final String project1 = "project";
    public static final String project2 = "project_feetype";

    private String budgetid;
    private String budgetcode;
    private String code;
    /**
     * A string, so compare it with equals; it is null when the reply omits it.
     */
    private String type;
    private String tag;
    private String msg;
    /**
     * Defaults to false when never set.
     */
    private boolean oldVersion;

    public String getBudgetid() {
        return budgetid;
    }

    public void setBudgetid(String budgetid) {
        this.budgetid = budgetid;
    }

    public String getBudgetcode() {
        return budgetcode;
    }

    public void setBudgetcode(String budgetcode) {
        this.budgetcode = budgetcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }
}
