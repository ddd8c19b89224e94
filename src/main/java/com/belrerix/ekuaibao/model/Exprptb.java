/*
 * Serializable record for one line of an expense report, reached by fastjson and callers through
 * getters and setters only. Every amount, the day count and count are kept as text, and nothing
 * here parses or checks them. The line points to its report and consumption records by string ids.
 * It also carries the fee type twice: as the feetype string and as an optional EkbFeeType object.
 * No code here keeps those two in step.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 报销单明细(Exprptb)实体类 Entity.<br/>
 * 报销单明细.
 */
public class Exprptb implements Serializable {


    /**
     * A Long key separate from the string id; the annotated accessors expose it to fastjson under
     * the key "_id".
     */
    private Long _id;
    /** 主键 */
    private String id;
    /** 消费id */
    private String exprptid;
    /** 消费明细id */
    private String exprptcid;
    /** 机构id */
    private String orgid;
    /** 用户id */
    private String userid;
    /** 项目 */
    private String project;
    /** 客户 */
    private String customer;
    /** 费用类型 */
    private String feetype;
    /** 差旅天数 */
    private String traveldays;
    /** 申请报销金额 */
    private String taamt;
    /** 国内差标申请报销金额 */
    private String intaamt;
    /** 国外差标申请报销金额 */
    private String outtaamt;
    /** 实际费用金额 */
    private String invamt;
    /** 指标金额 */
    private String docamt;
    /** 应付款总额 */
    private String actamt;
    /** 个人实付 */
    private String payamt;
    /** 外键生成的业务编号 */
    private String extid;
    /** 备注 */
    private String remark;
    /** 报销单状态 */
    private String status;
    /**
     * Kept as text like the amounts; no method here reads it as a number.
     */
    private String count;
    /** systs */
    private Long systs = 0L;
    /** 是否删除 */
    private String isdelete;
    /**
     * created and updated are opaque strings; no date parsing or ordering happens in this class.
     */
    private String created;
    private String updated;
    private String ower_id;
    /**
     * Set independently of feetype; setting one does not update the other, and this object is left
     * null unless setEkbFeeType is called.
     */
    private EkbFeeType ekbFeeType;

    public EkbFeeType getEkbFeeType() {
        return ekbFeeType;
    }

    public void setEkbFeeType(EkbFeeType ekbFeeType) {
        this.ekbFeeType = ekbFeeType;
    }

    /**
     * Maps the Long _id to the JSON key "_id" for both reading and writing.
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

    /** @return systs */
    public Long getSysts() {
        // Starts at 0L, so this returns 0 rather than null until setSysts is called. Exprptb does
        // not extend IEKuaibaoModel, so this getter overrides nothing.
        return systs;
    }

    /** @param systs 要设置的 systs */
    public void setSysts(Long systs) {
        this.systs = systs;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }


    public String getExprptid() {
        return exprptid;
    }

    public void setExprptid(String exprptid) {
        this.exprptid = exprptid;
    }

    public String getExprptcid() {
        return exprptcid;
    }

    public void setExprptcid(String exprptcid) {
        this.exprptcid = exprptcid;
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

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getFeetype() {
        return feetype;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    public String getTraveldays() {
        return traveldays;
    }

    public void setTraveldays(String traveldays) {
        this.traveldays = traveldays;
    }

    public String getTaamt() {
        return taamt;
    }

    public void setTaamt(String taamt) {
        this.taamt = taamt;
    }

    public String getIntaamt() {
        return intaamt;
    }

    public void setIntaamt(String intaamt) {
        this.intaamt = intaamt;
    }

    public String getOuttaamt() {
        return outtaamt;
    }

    public void setOuttaamt(String outtaamt) {
        this.outtaamt = outtaamt;
    }

    public String getInvamt() {
        return invamt;
    }

    public void setInvamt(String invamt) {
        this.invamt = invamt;
    }

    public String getDocamt() {
        return docamt;
    }

    public void setDocamt(String docamt) {
        this.docamt = docamt;
    }

    public String getActamt() {
        return actamt;
    }

    public void setActamt(String actamt) {
        this.actamt = actamt;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getExtid() {
        return extid;
    }

    public void setExtid(String extid) {
        this.extid = extid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }


    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
