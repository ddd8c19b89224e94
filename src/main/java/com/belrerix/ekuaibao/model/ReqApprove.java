/*
 * Mutable bean for one bill in the approval list, with plain getters and setters that fastjson
 * reads as properties. getJsonString serializes the bean through those getters, including the
 * nested approval flow and history list, into the JSON string handed to the React Native page.
 * Money values stay strings throughout, so no arithmetic happens here. Userinfo is a separate
 * static nested bean carrying the authorization, org and user ids for the same page, and it holds
 * no link to any ReqApprove instance.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;
import java.util.List;

/**
 * 审批列表的单据
 */
public class ReqApprove implements IBaseModel {

    private String billid;
    private String billtype;
    private String status;
    private String title;
    private String templatename;
    /**
     * amount, applymoney and writtenoffmoney are all strings; parsing or summing them is left to
     * callers.
     */
    private String amount;
    private String applymoney;
    private String writtenoffmoney;
    private String paymethod;
    private String username;
    private String deptname;
    private String userid;
    private String updated;
    /**
     * end_time is a primitive long, so it reads 0 when never set rather than null.
     */
    private long end_time;
    /**
     * The accessors are isIsviolated/setIsviolated; fastjson takes the JSON key from these names,
     * so renaming them changes the key in getJsonString's output.
     */
    private boolean isviolated;
    private String printreminduser;
    /**
     * The getter uses a get prefix on a boolean, which fastjson still picks up as the
     * messageVisible property.
     */
    private boolean messageVisible;
    /**
     * bpmApprovalflow and flows are written as nested JSON by getJsonString and stay null until
     * set; under fastjson's default settings, null fields are left out of the output.
     */
    private BpmApprovalflow bpmApprovalflow;
    private List<BafHis> flows;

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplatename() {
        return templatename;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(String applymoney) {
        this.applymoney = applymoney;
    }

    public String getWrittenoffmoney() {
        return writtenoffmoney;
    }

    public void setWrittenoffmoney(String writtenoffmoney) {
        this.writtenoffmoney = writtenoffmoney;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean isIsviolated() {
        return isviolated;
    }

    public void setIsviolated(boolean isviolated) {
        this.isviolated = isviolated;
    }

    public String getPrintreminduser() {
        return printreminduser;
    }

    public void setPrintreminduser(String printreminduser) {
        this.printreminduser = printreminduser;
    }

    public boolean getMessageVisible() {
        return messageVisible;
    }

    public void setMessageVisible(boolean messageVisible) {
        this.messageVisible = messageVisible;
    }

    public BpmApprovalflow getBpmApprovalflow() {
        return bpmApprovalflow;
    }

    public void setBpmApprovalflow(BpmApprovalflow bpmApprovalflow) {
        this.bpmApprovalflow = bpmApprovalflow;
    }

    public List<BafHis> getFlows() {
        return flows;
    }

    public void setFlows(List<BafHis> flows) {
        this.flows = flows;
    }

    /**
     * 本单据的JSON(传给RN页面)
     */
    @JSONField(serialize = false)
    public String getJsonString() {
        // Every getter-backed field ends up in the string; the JSONField(serialize = false)
        // annotation keeps this method out of its own output, since fastjson would otherwise treat
        // it as a jsonString property and call it again while serializing.
        return JSON.toJSONString(this);
    }

    /**
     * 传给RN页面的登录信息
     */
    public static class Userinfo implements java.io.Serializable {

        /**
         * authorization is stored and returned as given; nothing here checks or masks it.
         */
        private String authorization;
        private String orgid;
        /**
         * This userid is independent of the outer bill's userid and must be set on its own.
         */
        private String userid;

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
