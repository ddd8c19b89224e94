/*
 * Holds one row's state as mutable properties: _id and id, systs, ower_id, orgid, userid, the
 * lastappr* group (date, id, name, sug), submitdate, doctype/docid/doccode, billtype, approvetype,
 * prestatus and status, the nowappr* pair, username, isread and lasthisid. Every accessor only
 * stores or returns its own field, so no property depends on another. The class is Cloneable, so a
 * copy can be taken and changed without touching the source object. Fastjson's JSONField
 * annotation pins the _id accessors to the "_id" key.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

/**
 * @desc 审批单
 */
public class BpmApprovalflow implements IBaseModel, Cloneable {


    private Long _id;
    private String id;
    /**
     * Has no initialiser, so a new object returns null from getSysts; a caller that unboxes it to
     * long throws NullPointerException until setSysts has run.
     */
    private Long systs;
    private String ower_id;
    private String orgid;
    private String userid;
    private String lastapprdate;
    private String lastapprid;
    private String lastapprsug;
    private String lastapprname;
    private String submitdate;
    private String doctype;
    private String docid;
    private String billtype;
    /**
     * A primitive int, so before it is set it reads 0 rather than null.
     */
    private int approvetype;
    private String doccode;
    private String prestatus;
    private String status;
    private String nowapprid;
    private String nowapprname;
    private String username;
    /**
     * isread is a String, not a boolean, so callers must agree on its text values; it is null
     * until set.
     */
    private String isread;

    public String getLasthisid() {
        return lasthisid;
    }

    public void setLasthisid(String lasthisid) {
        this.lasthisid = lasthisid;
    }

    private String lasthisid;

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }


    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }


    /**
     * Sets the JSON key to "_id" for both reading and writing, keeping this Long apart from the
     * String id property under "id".
     */
    @JSONField(name = "_id")
    public Long get_id() {
        return this._id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getSysts() {
        return this.systs;
    }

    public void setSysts(Long systs) {
        this.systs = systs;
    }

    public String getOwer_id() {
        return this.ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    public String getOrgid() {
        return this.orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLastapprdate() {
        return this.lastapprdate;
    }

    public void setLastapprdate(String lastapprdate) {
        this.lastapprdate = lastapprdate;
    }

    public String getLastapprid() {
        return this.lastapprid;
    }

    public void setLastapprid(String lastapprid) {
        this.lastapprid = lastapprid;
    }

    public String getLastapprname() {
        return this.lastapprname;
    }

    public void setLastapprname(String lastapprname) {
        this.lastapprname = lastapprname;
    }

    public String getLastapprsug() {
        return this.lastapprsug;
    }

    public void setLastapprsug(String lastapprsug) {
        this.lastapprsug = lastapprsug;
    }

    public String getSubmitdate() {
        return this.submitdate;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public String getDoctype() {
        return this.doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getDocid() {
        return this.docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDoccode() {
        return this.doccode;
    }

    public void setDoccode(String doccode) {
        this.doccode = doccode;
    }

    public String getPrestatus() {
        return this.prestatus;
    }

    public void setPrestatus(String prestatus) {
        this.prestatus = prestatus;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNowapprid() {
        return this.nowapprid;
    }

    public void setNowapprid(String nowapprid) {
        this.nowapprid = nowapprid;
    }

    public String getNowapprname() {
        return this.nowapprname;
    }

    public void setNowapprname(String nowapprname) {
        this.nowapprname = nowapprname;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Object.clone makes a shallow field-by-field copy. Every field is a String, a Long or an int,
     * which are immutable or primitive, so changing a field on the copy never changes the
     * original. The covariant return type saves callers a cast. Because the class implements
     * Cloneable, super.clone does not throw here, but the throws clause still makes callers handle
     * CloneNotSupportedException.
     */
    @Override
    public BpmApprovalflow clone() throws CloneNotSupportedException {
        return (BpmApprovalflow) super.clone();
    }

    public int getApprovetype() {
        return approvetype;
    }

    public void setApprovetype(int approvetype) {
        this.approvetype = approvetype;
    }
}
