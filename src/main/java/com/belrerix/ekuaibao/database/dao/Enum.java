/*
 * Mutable record holding a Long _id and a separate Long id, string attributes, and Long systs and
 * created values, each behind a getter and setter with no checks. Inside this package the simple
 * name Enum refers to this class, so java.lang.Enum must be written out in full here.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

public class Enum implements IBaseModel {

	/**
	 * Kept apart from id: _id has its own JSON name, set by the annotations on get_id/set_id, and
	 * the constructors fill the two independently.
	 */
	private Long _id;
	private Long id;
	private String code;
	private String dest;
	private String disabled;
	private String enumtypecode;
	private String isdelete;// 枚举是否被删除标记
	private String label;
	/**
	 * Along with id, _id and systs, created is one of the Long fields; the rest are Strings.
	 */
	private Long created;
	public String getIsactive() {
		return isactive;
	}

	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}

	/**
	 * Declared after its accessors, which has no effect; the full constructor sets it last.
	 */
	private String isactive;
	private String orgid;
	private String sindex;
	private String src;
	private String superid;
	private Long systs;
	private String userid;
	private String version;
	private String ower_id;// 所有者ID
	public Long getCreated() {
		return created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	/**
	 * Leaves every field null.
	 */
	public Enum() {
	}

	/**
	 * Stores its argument in id, not _id, so _id stays null.
	 */
	public Enum(Long id) {
		this.id = id;
	}

	/**
	 * Takes eighteen values; the last two are created and isactive, after ower_id and out of step
	 * with where those fields are declared, so callers must pass them in this order.
	 */
	public Enum(Long _id, Long id, String code, String dest, String disabled,
			String enumtypecode, String isdelete, String label, String orgid,
			String sindex, String src, String superid, Long systs,
			String userid, String version, String ower_id,Long created,String isactive) {
		this.id = id;
		this._id = _id;
		this.code = code;
		this.dest = dest;
		this.disabled = disabled;
		this.enumtypecode = enumtypecode;
		this.isdelete = isdelete;
		this.label = label;
		this.orgid = orgid;
		this.sindex = sindex;
		this.src = src;
		this.superid = superid;
		this.systs = systs;
		this.userid = userid;
		this.version = version;
		this.ower_id = ower_id;
		this.created = created;
		this.isactive=isactive;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Fixes the JSON key to "_id" for both serialization and parsing.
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

	public String getEnumtypecode() {
		return enumtypecode;
	}

	public void setEnumtypecode(String enumtypecode) {
		this.enumtypecode = enumtypecode;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getSindex() {
		return sindex;
	}

	public void setSindex(String sindex) {
		this.sindex = sindex;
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

	public Long getSysts() {
		return systs;
	}

	public void setSysts(Long systs) {
		this.systs = systs;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOwer_id() {
		return ower_id;
	}

	public void setOwer_id(String ower_id) {
		this.ower_id = ower_id;
	}
	
}
