/*
 * Holds one record's state as plain mutable properties: _id and id, systs, ower_id, orgid, userid,
 * submitdate, apprid, apprdate, the doctype/docid/doccode group, status and prestatus, apprsug,
 * beforeflowid, the nextapprid/nextapprname pair, several name fields, docamt, approvetype, title,
 * department, billtype and the attachment data. Every getter and setter only stores or returns its
 * own field, so no property is computed from another. Objects are made empty, from an _id alone,
 * or through the 20-argument constructor, and then filled through setters. Fastjson's JSONField
 * annotation on the _id accessors fixes that property's JSON key.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

public class BafHis implements IBaseModel {
    /**
     * attachments and imglist are single Strings, and attachmentcount is a separate int; nothing
     * here keeps the count in step with either string, so setting one leaves the others unchanged.
     */
    private String attachments;
    private String imglist;
    private int attachmentcount;
    private String billtype;

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public int getAttachmentcount() {
        return attachmentcount;
    }

    public void setAttachmentcount(int attachmentcount) {
        this.attachmentcount = attachmentcount;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    private Long _id;
    private String id;
    /**
     * Starts at 0L, so objects from the no-argument or _id-only constructor report 0 rather than
     * null. The 20-argument constructor overwrites it with whatever is passed, null included, and
     * unboxing a null result to long throws NullPointerException.
     */
    private Long systs = 0L;
    private String ower_id;
    private String orgid;
    private String userid;
    private String submitdate;
    private String apprid;
    private String apprdate;
    private String doctype;
    private String docid;
    private String doccode;
    private String status;
    private String apprsug;
    private String beforeflowid;
    private String nextapprid;
    private String nextapprname;
    private String username;
    private String apprname;
    private String fullname;
    private String nextfullname;

    private String nofullname;
    /**
     * docamt is kept as text, so a caller must parse it before doing any arithmetic with it.
     */
    private String docamt;
    /**
     * approvetype is a primitive int, so an unset value reads as 0 and can't be told apart from an
     * explicit 0.
     */
    private int approvetype;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    private String department;

    public String getDocamt() {
        return docamt;
    }

    public void setDocamt(String docamt) {
        this.docamt = docamt;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getNextfullname() {
        return nextfullname;
    }

    public void setNextfullname(String nextfullname) {
        this.nextfullname = nextfullname;
    }

    public String getNofullname() {
        return nofullname;
    }

    public void setNofullname(String nofullname) {
        this.nofullname = nofullname;
    }


    /**
     * Leaves every reference field null except systs (0L), and leaves both int fields at 0; all
     * other state arrives through setters.
     */
    public BafHis() {
    }

    public String getPrestatus() {
        return prestatus;
    }

    public void setPrestatus(String prestatus) {
        this.prestatus = prestatus;
    }

    private String prestatus;

    /**
     * Sets only _id, so every other field keeps its default, including systs at 0L.
     */
    public BafHis(Long _id) {
        this._id = _id;
    }

    /**
     * The parameter order differs from the field order: username, apprname and nextapprname come
     * last, in that order. Positional callers must match this list exactly, because swapping two
     * adjacent String arguments still compiles. Fields not among the parameters stay null or 0:
     * attachments, imglist, attachmentcount, billtype, title, department, docamt, fullname,
     * nextfullname, nofullname and prestatus.
     */
    public BafHis(Long _id, String id, Long systs, String ower_id, String orgid, String userid, String submitdate, String apprid, String apprdate, String doctype, String docid, String doccode, String status, String apprsug, String beforeflowid, String nextapprid, String username, String apprname, String nextapprname, int approvetype) {
        this._id = _id;
        this.id = id;
        this.systs = systs;
        this.ower_id = ower_id;
        this.orgid = orgid;
        this.userid = userid;
        this.submitdate = submitdate;
        this.apprid = apprid;
        this.apprdate = apprdate;
        this.doctype = doctype;
        this.docid = docid;
        this.doccode = doccode;
        this.status = status;
        this.apprsug = apprsug;
        this.beforeflowid = beforeflowid;
        this.nextapprid = nextapprid;
        this.username = username;
        this.apprname = apprname;
        this.nextapprname = nextapprname;
        this.approvetype = approvetype;
    }

    /**
     * Fixes the JSON key for this property to "_id" for both writing and parsing. This keeps the
     * numeric _id apart from the String id property, which is read and written under "id".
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

    public String getSubmitdate() {
        return this.submitdate;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public String getApprid() {
        return this.apprid;
    }

    public void setApprid(String apprid) {
        this.apprid = apprid;
    }

    public String getApprdate() {
        return this.apprdate;
    }

    public void setApprdate(String apprdate) {
        this.apprdate = apprdate;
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

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApprsug() {
        return this.apprsug;
    }

    public void setApprsug(String apprsug) {
        this.apprsug = apprsug;
    }

    public String getBeforeflowid() {
        return this.beforeflowid;
    }

    public void setBeforeflowid(String beforeflowid) {
        this.beforeflowid = beforeflowid;
    }

    public String getNextapprid() {
        return this.nextapprid;
    }

    public void setNextapprid(String nextapprid) {
        this.nextapprid = nextapprid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getApprname() {
        return this.apprname;
    }

    public void setApprname(String apprname) {
        this.apprname = apprname;
    }

    public String getNextapprname() {
        return this.nextapprname;
    }

    public void setNextapprname(String nextapprname) {
        this.nextapprname = nextapprname;
    }

    public int getApprovetype() {
        return approvetype;
    }

    public void setApprovetype(int approvetype) {
        this.approvetype = approvetype;
    }

}
