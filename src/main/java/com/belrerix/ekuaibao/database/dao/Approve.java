/*
 * Data holder for one approval record: a local key, bill ID and bill type code, status, the full
 * content as a JSON string, organization, update time and owner. ApproveDao reads and writes it
 * column by column in constructor order. The BILLTYPE constants are string codes for billtype, and
 * clone and toString give a field-for-field copy and a debug string.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 审批单模型
 * <br>
 */
public class Approve implements IBaseModel {

    /**
     * The codes are not consecutive: B004 and B006 to B008 have no constant here.
     */
    public final static String BILLTYPE_EXPRPT = "B001";  //报销单
    public final static String BILLTYPE_LOAN = "B002";    //借款单
    public final static String BILLTYPE_APPLY = "B003";    //费用申请单连接口
    public final static String BILLTYPE_REQMONEY = "B005";    //对公付款单连接口
    public final static String BILLTYPE_AUTHORIZE = "B009";    //授权单连接口

    private Long _id;
    private String billid;
    //单据类型
    private String billtype;
    private String status;
    //json形式的内容
    private String jsonData;
    //所属组织
    private String orgid;
    //更新时间
    private String updated;
    //Ower Id
    private String owerId;

    /**
     * Uses Object.clone for a shallow field copy. Every field is an immutable Long or String, so
     * the copy shares no mutable state. If cloning throws, the stack trace is printed and null is
     * returned, so callers must check for null.
     */
    @Override
    public Approve clone() {
        Approve o = null;
        try
        {
            o = (Approve)super.clone();
        }
        catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return o;
    }

    public Approve() {
    }

    public Approve(Long _id) {
        this._id = _id;
    }

    /**
     * The argument order follows the APPROVE column order used by ApproveDao.readEntity.
     */
    public Approve(Long _id, String billid, String billtype, String status, String jsonData, String orgid, String updated, String owerId) {
        this._id = _id;
        this.billid = billid;
        this.billtype = billtype;
        this.status = status;
        this.jsonData = jsonData;
        this.orgid = orgid;
        this.updated = updated;
        this.owerId = owerId;
    }

    /**
     * Keeps the JSON property name as _id in both directions.
     */
    @JSONField(name = "_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    /**
     * Prints every field including the full jsonData, so the output grows with the stored
     * document.
     */
    @Override
    public String toString() {
        return "Approve{" +
                "_id=" + _id +
                ", billid='" + billid + '\'' +
                ", billtype='" + billtype + '\'' +
                ", status='" + status + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", orgid='" + orgid + '\'' +
                ", owerId='" + owerId + '\'' +
                ", updated='" + updated + '\'' +
                '}';
    }
}
