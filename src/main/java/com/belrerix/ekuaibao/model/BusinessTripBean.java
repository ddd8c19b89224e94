/*
 * Extends ReqBill with payee account fields, money amounts kept as strings, and remark, title,
 * imgs and together strings. It also holds a list of AttachmentInfo and a list of
 * ReqBusinessTrip.DetialBean entries. It overrides ReqBill's getId and setId so that the id lives
 * in this class's own field. Setters keep the list references they are given, so later changes to
 * a caller's list show through this object. The nested UserBean is a separate serialisable pair of
 * userid and name.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;
import java.util.List;

public class BusinessTripBean extends ReqBill {

    private String id;
    /**
     * applymoney and loanmoney are Strings, so callers must parse them before comparing or adding;
     * null means the value was never set.
     */
    private String applymoney;
    private String loanmoney;
    private String remark;
    private String payeeaccname;
    private String payeeaccno;
    private String payeebank;
    private String payeebranchname;
    private String payeeacctype;
    private String payeeid;
    private String title;
    private String imgs;
    private String together;
    private List<AttachmentInfo> attachments;
    /**
     * The element type is ReqBusinessTrip's nested DetialBean, so this bean and ReqBusinessTrip
     * share one detail shape.
     */
    private List<ReqBusinessTrip.DetialBean> details;

    public String getTogether() {
        return together;
    }

    public void setTogether(String together) {
        this.together = together;
    }

    /**
     * This override and setId use the private id field here. Dynamic dispatch sends every getId
     * and setId call to this field, including calls made through a ReqBill reference.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(String applymoney) {
        this.applymoney = applymoney;
    }

    public String getLoanmoney() {
        return loanmoney;
    }

    public void setLoanmoney(String loanmoney) {
        this.loanmoney = loanmoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayeeaccname() {
        return payeeaccname;
    }

    public void setPayeeaccname(String payeeaccname) {
        this.payeeaccname = payeeaccname;
    }

    public String getPayeeaccno() {
        return payeeaccno;
    }

    public void setPayeeaccno(String payeeaccno) {
        this.payeeaccno = payeeaccno;
    }

    public String getPayeebank() {
        return payeebank;
    }

    public void setPayeebank(String payeebank) {
        this.payeebank = payeebank;
    }

    public String getPayeebranchname() {
        return payeebranchname;
    }

    public void setPayeebranchname(String payeebranchname) {
        this.payeebranchname = payeebranchname;
    }

    public String getPayeeacctype() {
        return payeeacctype;
    }

    public void setPayeeacctype(String payeeacctype) {
        this.payeeacctype = payeeacctype;
    }

    public String getPayeeid() {
        return payeeid;
    }

    public void setPayeeid(String payeeid) {
        this.payeeid = payeeid;
    }

    public List<ReqBusinessTrip.DetialBean> getDetails() {
        return details;
    }

    public void setDetails(List<ReqBusinessTrip.DetialBean> details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public List<AttachmentInfo> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentInfo> attachments) {
        this.attachments = attachments;
    }

    /**
     * Static, so instances need no enclosing BusinessTripBean; both fields stay null until set.
     */
    public static class UserBean implements Serializable {
        private String userid;
        private String name;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
