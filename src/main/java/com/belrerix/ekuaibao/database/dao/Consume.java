/*
 * Mutable record of String and Long fields, each behind a getter and setter with no checks;
 * fastjson annotations fix the JSON name of _id only. The three constructors leave objects in
 * different starting states.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

public class Consume implements IBaseModel {
	private Long _id;
	private String cid;
	private String id;
	/**
	 * Stays 0L after the no-argument and single-argument constructors; the full constructor can
	 * still set it to null.
	 */
	private Long systs = 0L;
    private String ower_id;
	private String orgid;//所属组织
	private String userid;//所属用户ID
	private String actlamount;//费用金额
	private String docdate;//发生日期
	private String feetype;//费用类型
	private String isdelete;
	private String josnData;
	private String status;
    private String parentfeetypecode;
	private String exprptid;//所属报销单ID
	/**
	 * Only this constructor presets isdelete and id, both to "0".
	 */
	public Consume() {
		isdelete = "0";
		id = "0";
	}
	/**
	 * Sets only _id and does not chain to the no-argument constructor, so isdelete and id stay
	 * null here while systs is still 0.
	 */
	public Consume(Long _id) {
		this._id = _id;
	}
	/**
	 * Takes fourteen values in this exact order; exprptid is not among them and stays null until
	 * setExprptid is called.
	 */
	public Consume(Long _id, String cid, String id, Long systs,
			String ower_id, String orgid, String userid, String actlamount,
			String docdate, String feetype, String isdelete, String josnData,
			String status,String parentfeetypecode) {
		this._id = _id;
		this.cid = cid;
		this.id = id;
		this.systs = systs;
		this.ower_id = ower_id;
		this.orgid = orgid;
		this.userid = userid;
		this.actlamount = actlamount;
		this.docdate = docdate;
		this.feetype = feetype;
		this.isdelete = isdelete;
		this.josnData = josnData;
		this.status = status;
        this.parentfeetypecode=parentfeetypecode;
	}
    /**
     * Pins the JSON key to "_id" for both writing and reading, matching the annotation on the
     * setter below.
     */
    @JSONField(name = "_id")
	public Long get_id() {
		return _id;
	}
	@JSONField(name = "_id")
	public void set_id(Long _id) {
		this._id = _id;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}

	public Long getSysts() {
		return systs;
	}
	public void setSysts(Long systs) {
		this.systs = systs;
	}
	public String getId() {
		return id;
	}
	
	public String getOwer_id() {
		return ower_id;
	}
	public void setOwer_id(String ower_id) {
		this.ower_id = ower_id;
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

	public String getActlamount() {
		return actlamount;
	}

	public void setActlamount(String actlamount) {
		this.actlamount = actlamount;
	}

	public String getDocdate() {
		return docdate;
	}

	public void setDocdate(String docdate) {
		this.docdate = docdate;
	}

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}


	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public String getJosnData() {
		return josnData;
	}

	public void setJosnData(String josnData) {
		this.josnData = josnData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getParentfeetypecode() {
		return parentfeetypecode;
	}

	public void setParentfeetypecode(String parentfeetypecode) {
		this.parentfeetypecode = parentfeetypecode;
	}

	public String getExprptid() {
		return exprptid;
	}

	public void setExprptid(String exprptid) {
		this.exprptid = exprptid;
	}
}
