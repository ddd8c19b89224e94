/*
 * Represents one bill on the home screen: its identity, type and status, display text, amount,
 * owner and update time, payment method and approval flow, plus fields used only on the client for
 * grouping. The server values are all strings, so numeric or time use needs parsing.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 首页的单据条目; tag与count为客户端的分组标记与数量
 */
public class HomeBills implements IBaseModel {

    private String billid;
    private String billtype;
    private String status;
    private String title;
    /**
     * A string. Parse it before summing or comparing amounts, since text order differs from
     * numeric order.
     */
    private String amount;
    private String templatename;
    private String userid;
    /**
     * Raw update text; no date type or format is enforced.
     */
    private String updated;
    private String printreminduser;
    private String paymethod;
    /**
     * Null when the reply carries no flow for the bill.
     */
    private BpmApprovalflow bpmApprovalflow;
    /**
     * A boolean field with a get-style accessor, getMessageVisible rather than isMessageVisible.
     * It defaults to false.
     */
    private boolean messageVisible;
    /**
     * Null until the client assigns a group.
     */
    private String tag;
    /**
     * Defaults to 0 for items that were never counted.
     */
    private int count;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTemplatename() {
        return templatename;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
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

    public String getPrintreminduser() {
        return printreminduser;
    }

    public void setPrintreminduser(String printreminduser) {
        this.printreminduser = printreminduser;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public BpmApprovalflow getBpmApprovalflow() {
        return bpmApprovalflow;
    }

    public void setBpmApprovalflow(BpmApprovalflow bpmApprovalflow) {
        this.bpmApprovalflow = bpmApprovalflow;
    }

    public boolean getMessageVisible() {
        return messageVisible;
    }

    public void setMessageVisible(boolean messageVisible) {
        this.messageVisible = messageVisible;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
