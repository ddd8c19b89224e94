/*
 * Holds one template record: organization and user ids, a bill type, the template content as a
 * JSON string, a systs value and two ids. _id is the local table key that TemplateDao reads, binds
 * and fills after insert, while id is a separate stored value. It is a plain bean whose only
 * mapping rule is fastjson's _id name on get_id and set_id.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

@SuppressWarnings("serial")
public class Template implements IBaseModel {

	private Long id;

	private Long _id;

	private String orgid;

	/**
	 * Unlike Report and QuickContact, systs has no default here and is null until set.
	 */
	private Long systs;

	private String billtype1;

	private String jsonData;

	private String userid;

	public Template() {
	}

	public Template(Long _id) {
		this._id = _id;
	}

	/**
	 * Parameter order is (_id, id, ...), not the field declaration order; TemplateDao.readEntity
	 * passes column _ID first and ID second to match.
	 */
	public Template(Long _id, Long id, String orgid, String billtype1, String jsonData, String userid, Long systs) {
		this.id = id;
		this._id = _id;
		this.orgid = orgid;
		this.billtype1 = billtype1;
		this.jsonData = jsonData;
		this.userid = userid;
		this.systs = systs;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Getter and setter share the fastjson name _id so the key round-trips.
	 */
	@JSONField(name = "_id")
	public Long get_id() {
		return _id;
	}

	@JSONField(name = "_id")
	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBilltype1() {
		return billtype1;
	}

	public void setBilltype1(String billtype1) {
		this.billtype1 = billtype1;
	}

	public Long getSysts() {
		return systs;
	}

	public void setSysts(Long systs) {
		this.systs = systs;
	}

}
