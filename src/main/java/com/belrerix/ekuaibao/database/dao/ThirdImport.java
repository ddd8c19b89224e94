/*
 * Holds one imported third-party order both as a fastjson-mapped object and as a row of
 * THIRD_IMPORT, with ThirdImportDao reading and writing these fields by column position. Every
 * field may be null: a null value is stored as SQL NULL, and a NULL column reads back as null.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

/**
 * A third-party order to import, as the import service returns it; kept in table "THIRD_IMPORT".
 * ekbOrderId is "src|TYPE|...", order the order JSON text (or "FETCH"/"NODATA").
 */
public class ThirdImport implements IBaseModel {

    /**
     * Local row key. It stays null on a new object until ThirdImportDao inserts it and copies the
     * assigned SQLite row id back here.
     */
    private Long _id;
    private String ekbOrderId;
    private String order;
    private String orderID;
    private String userid;
    private String orgid;
    private String isdelete;
    private String status;

    public ThirdImport() {
    }

    /**
     * ThirdImportDao.readEntity passes column values to this constructor by position, so the
     * parameter order has to match the table's column order, 0 to 7.
     */
    public ThirdImport(Long _id, String ekbOrderId, String order, String orderID, String userid, String orgid, String isdelete, String status) {
        this._id = _id;
        this.ekbOrderId = ekbOrderId;
        this.order = order;
        this.orderID = orderID;
        this.userid = userid;
        this.orgid = orgid;
        this.isdelete = isdelete;
        this.status = status;
    }

    @JSONField(name = "_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getEkbOrderId() {
        return ekbOrderId;
    }

    public void setEkbOrderId(String ekbOrderId) {
        this.ekbOrderId = ekbOrderId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
