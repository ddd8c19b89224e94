/*
 * Plain data holder for one bill row: local key _id, user, organization, status, timestamps and
 * dates as strings, a delete flag, the whole document as a JSON string, the bill's string id,
 * title and document code. Status codes are kept as strings and grouped into comma-separated
 * lists, one for bills awaiting payment and one for application bills. Only _id carries a fastjson
 * name annotation.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 单据模型
 * <br>
 */
public class Apply implements IBaseModel {

    /**
     * Status codes are strings, so a value like 200 must be stored as exactly the text shown here
     * to match.
     */
    public final static String STATUS200 = "200";
    public final static String STATUS100 = "100";
    public final static String STATUS400 = "400";
    public final static String STATUS210 = "210";
    public final static String STATUS300 = "300";  //待付款
    public final static String STATUS310 = "310";  //待付款
    public final static String STATUS340 = "340";  //待付款
    public final static String STATUS320 = "320";  //已付款

    /**
     * PAYLIST covers 300, 310 and 340, and APPLYLIST covers 100, 200, 400 and 320. STATUS210
     * appears in neither list, so a bill with that status falls into neither group.
     */
    public final static String PAYLIST = "340,300,310";  //待付款
    public final static String APPLYLIST = "100,200,400,320";  //申请单
    /**
     * Local row key, null until the object is stored, unlike id, which holds the bill's own string
     * identifier.
     */
    private Long _id;
    //单据用户的ID
    private String userid;
    //组织ID
    private String orgid;
    //单据状态
    private String status;
    //最后更新的时间
    private String updated;
    //创建时间
    private String created;
    //Document Date
    private String docdate;
    //是否已删除
    private String isdelete;
    //json形式的内容
    private String jsonData;
    //单据的ID
    private String id;
    //单据标题
    private String title;
    //单据编号
    private String doccode;

    /**
     * All fields, including _id, start null.
     */
    public Apply() {
    }

    public Apply(Long _id) {
        this._id = _id;
    }

    /**
     * Takes twelve arguments in field-declaration order, with jsonData coming before id, title and
     * doccode.
     */
    public Apply(Long _id, String userid, String orgid, String status, String updated, String created, String docdate, String isdelete, String jsonData, String id, String title, String doccode) {
        this._id = _id;
        this.userid = userid;
        this.orgid = orgid;
        this.status = status;
        this.updated = updated;
        this.created = created;
        this.docdate = docdate;
        this.isdelete = isdelete;
        this.jsonData = jsonData;
        this.id = id;
        this.title = title;
        this.doccode = doccode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Maps the key to the JSON name _id for serialization and parsing alike.
     */
    @JSONField(name = "_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoccode() {
        return doccode;
    }

    public void setDoccode(String doccode) {
        this.doccode = doccode;
    }
}
