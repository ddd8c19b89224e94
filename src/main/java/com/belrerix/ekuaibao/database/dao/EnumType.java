/*
 * Mutable record holding a Long _id and a separate Long id, string attributes and a Long systs,
 * each behind a getter and setter with no checks. Only _id has its JSON name fixed by fastjson
 * annotations.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

public class EnumType implements IBaseModel{
	private Long _id;
	private Long id;
	private String code;
	private String dest;
	private String disabled;
	private String isdelete;
	private String ower_id;
	private String userid;
	private String name;
	private String orgid;
	/**
	 * systs has no default here, unlike Consume's, so it is null until set.
	 */
	private Long systs;
	private String src;
	private String superid;
	private String version;
	/**
	 * Leaves every field null.
	 */
	public EnumType() {
	}
	/**
	 * Despite its parameter name, this stores the value in id, and _id stays null.
	 */
	public EnumType(Long _id) {
		this.id = _id;
	}
	/**
	 * Takes fourteen values in the same order as the fields are declared, _id first and id second;
	 * the body assigns id before _id, which has no effect on the result.
	 */
	public EnumType(Long _id, Long id, String code, String dest,
			String disabled, String isdelete, String ower_id, String userid,
			String name, String orgid, Long systs, String src,
			String superid, String version) {
		this.id = id;
		this._id = _id;
		this.code = code;
		this.dest = dest;
		this.disabled = disabled;
		this.isdelete = isdelete;
		this.ower_id = ower_id;
		this.userid = userid;
		this.name = name;
		this.orgid = orgid;
		this.systs = systs;
		this.src = src;
		this.superid = superid;
		this.version = version;
	}
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Pins the JSON key to "_id" for both serializing and parsing, keeping it distinct from id.
	 */
	@JSONField(name = "_id")
	public Long get_id() {
		return _id;
	}

	@JSONField(name = "_id")
	public void set_id(Long _id) {
		this._id = _id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getIsdelete() {
		return isdelete;
	}
	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}
	public String getOwer_id() {
		return ower_id;
	}
	public void setOwer_id(String ower_id) {
		this.ower_id = ower_id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public Long getSysts() {
		return systs;
	}
	public void setSysts(Long systs) {
		this.systs = systs;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getSuperid() {
		return superid;
	}
	public void setSuperid(String superid) {
		this.superid = superid;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
