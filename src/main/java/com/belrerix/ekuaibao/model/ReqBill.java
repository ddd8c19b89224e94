/*
 * Base bean holding fields common to every bill: ids, the template id, a free-form JSONObject of
 * custom fields, and three permission flags. ReqLoan extends it. ReqLoan's clone copies all of
 * these by reference, then gives the copy its own extend object.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSONObject;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 单据的公共字段: 标识、模板、自定义字段(extend)与可执行的操作(撤回、加签、复制)
 */
public class ReqBill implements IBaseModel {

    private String id;
    private String orgid;
    private String userid;
    private String billtype;
    /**
     * templateid is a boxed Long, so an absent template stays null; unboxing it into a long throws
     * NullPointerException.
     */
    private Long templateid;
    /**
     * extend is returned by reference, so changes made through getExtend change this bill itself.
     */
    private JSONObject extend;
    private String operatorid;
    /**
     * isSureInv is a string, unlike the boolean flags below, so callers compare text.
     */
    private String isSureInv;
    /**
     * The boolean accessors are named isIsRevoke, isIsAddSign and isIsCanCopy; bean tools such as
     * fastjson derive property names from them, so each getter and setter pair must keep matching
     * names.
     */
    private boolean isRevoke;
    private boolean isAddSign;
    private boolean isCanCopy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public Long getTemplateid() {
        return templateid;
    }

    public void setTemplateid(Long templateid) {
        this.templateid = templateid;
    }

    public JSONObject getExtend() {
        return extend;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getIsSureInv() {
        return isSureInv;
    }

    public void setIsSureInv(String isSureInv) {
        this.isSureInv = isSureInv;
    }

    public boolean isIsRevoke() {
        return isRevoke;
    }

    public void setIsRevoke(boolean isRevoke) {
        this.isRevoke = isRevoke;
    }

    public boolean isIsAddSign() {
        return isAddSign;
    }

    public void setIsAddSign(boolean isAddSign) {
        this.isAddSign = isAddSign;
    }

    public boolean isIsCanCopy() {
        return isCanCopy;
    }

    public void setIsCanCopy(boolean isCanCopy) {
        this.isCanCopy = isCanCopy;
    }
}
