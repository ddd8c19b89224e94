/*
 * Holds one business-trip application awaiting approval, with the same fields as BusinessTrip: a
 * local row key, header strings and the full server JSON. BusinessTripApproveDao maps each field
 * to one column in constructor order and writes the generated row id back into _id after an
 * insert. No value is parsed or checked.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

/**
 * A business-trip application waiting for the user's approval (table "BUSINESS_TRIP_APPROVE");
 * jsonData is the whole ReqBusinessTrip JSON of the server.
 */
public class BusinessTripApprove implements IBaseModel {

    /**
     * Primary key of BUSINESS_TRIP_APPROVE. If it is left null on a new object, SQLite assigns the
     * row id on insert and the DAO then stores that id here.
     */
    private Long _id;
    private String userid;
    private String orgid;
    private String status;
    private String updated;
    private String created;
    private String docdate;
    private String isdelete;
    private String jsonData;
    private String id;

    public BusinessTripApprove() {
    }

    /**
     * Parameter order matches the column order of BusinessTripApproveDao, which calls this
     * constructor with columns 0 through 9.
     */
    public BusinessTripApprove(Long _id, String userid, String orgid, String status, String updated, String created, String docdate, String isdelete, String jsonData, String id) {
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
    }

    /**
     * Keeps the fastjson key "_id" for both writing and reading, whatever name fastjson would
     * derive from the get_id and set_id accessors.
     */
    @JSONField(name = "_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
