/*
 * Holds one push message. PushClientHelper.onPushMsg switches on its action code and reads the
 * fields each action needs. PushNotifier shows its msg and attaches the whole object to the tap
 * Intent under "pushData".
 */
package com.belrerix.ekuaibao.push;

import com.draralia.interfaces.model.IBaseModel;

public class PushData implements IBaseModel {
    private String msg;
    private String action;
    private String id;
    private String status;         // 报销单状态
    /**
     * Primitive, so it is 0 until set; onPushMsg compares it as text with the current user id.
     */
    private int userid;            // 申请人ID
    private String apprid;         // 审批人
    /**
     * May be null; onPushMsg treats null as "".
     */
    private String nextapprid;
    /**
     * The new organization for ACTION_2001, and the org row deleted for ACTION_4001.
     */
    private long orgid;
    /**
     * Enum type reloaded by ACTION_6001; SYS003 also has its stored entries cleared first.
     */
    private String typecode;
    /**
     * For ACTION_5007, the raw value saved as the default document field.
     */
    private String data;
    private int slient;               // 静默标识
    private String billtype;
    /**
     * Comma-separated bill type codes read by ACTION_5003.
     */
    private String billtypestr;
    private int billcount;

    /**
     * Compared with equals against action; onPushMsg checks each constant in its own branch.
     */
    public static final String ACTION_100101 = "100101";
    public static final String ACTION_1001 = "1001"; // 报销单
    public static final String ACTION_2001 = "2001"; // 加入新公司
    /**
     * 3001 and 3002 both log out any user but "1", passing codes 1 and 3 respectively.
     */
    public static final String ACTION_3001 = "3001";
    public static final String ACTION_3002 = "3002";
    public static final String ACTION_4001 = "4001"; // 被踢出公司
    /**
     * 5001 refetches templates and enum types; 5002 reloads consume types; both only when a user
     * is logged in.
     */
    public static final String ACTION_5001 = "5001";
    public static final String ACTION_5002 = "5002";
    public static final String ACTION_6001 = "6001";
    /**
     * Clears cached data and configs and refreshes, but keeps the current organization.
     */
    public static final String ACTION_7001 = "7001";
    public static final String ACTION_5003 = "5003"; // 审核单据进行重新加载
    /**
     * 5004 requeries bank info; 5005 reloads the loan list and posts a loan update event.
     */
    public static final String ACTION_5004 = "5004";
    public static final String ACTION_5005 = "5005";
    public static final String ACTION_5006 = "5006";
    public static final String ACTION_5007 = "5007"; // 同步单据字段

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getApprid() {
        return apprid;
    }

    public void setApprid(String apprid) {
        this.apprid = apprid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNextapprid() {
        return nextapprid;
    }

    public void setNextapprid(String nextapprid) {
        this.nextapprid = nextapprid;
    }

    public long getOrgid() {
        return orgid;
    }

    public void setOrgid(long orgid) {
        this.orgid = orgid;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getBilltypestr() {
        return billtypestr;
    }

    public void setBilltypestr(String billtypestr) {
        this.billtypestr = billtypestr;
    }

    public int getSlient() {
        return slient;
    }

    public void setSlient(int slient) {
        this.slient = slient;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public int getBillcount() {
        return billcount;
    }

    public void setBillcount(int billcount) {
        this.billcount = billcount;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
