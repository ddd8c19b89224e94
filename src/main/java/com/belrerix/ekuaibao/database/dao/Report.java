/*
 * Carries one row of an expense report summary: owner, organization and user ids, the statistics
 * type and period (year, periods, period formula, date range), department, fee type, user name and
 * four amounts. It is a plain bean with no logic; values arrive through the full constructor or
 * setters and leave through getters, with get_id and set_id mapped to the JSON key _id by
 * fastjson. Every field is a string or a nullable wrapper, so any of them may be null.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

@SuppressWarnings("serial")
public class Report implements IBaseModel {

	/**
	 * _id is a Long exposed to JSON as _id; id and cid are separate string identifiers.
	 */
	private Long _id;

	private String cid;

	private String id;

	/**
	 * Defaults to 0 only through the two short constructors; the full constructor may set it to
	 * null.
	 */
	private Long systs = 0l;

	private String ower_id;

	private String orgid;

	private String userid;

	private String stattype;// 条件类型

	private String rpttype;// 周期

	/**
	 * Year and periods are kept as strings, so comparing or sorting them compares text, not
	 * numbers.
	 */
	private String iyear;

	private String iperiod;

	private String cperiod;

	private String istatperiodunit;// 周期公式

	private String istatdim;// 汇总条件id

	private String deptname;

	private String feetype;

	private String feetypename;

	private String username;

	/**
	 * The amounts are Double wrappers and may be null; unboxing a null one into a double throws
	 * NullPointerException.
	 */
	private Double iamt1;// 条件值

	private Double iamt2;// 金额

	private Double iamt3;// 费用类型总金额

	private Double iamt4;// 总费用

	/**
	 * Start and end dates are stored exactly as given; nothing here parses or checks them.
	 */
	private String sdate;// 开始时间

	private String edate;// 结束时间

	public Report() {
	}

	public Report(Long _id) {
		this._id = _id;
	}

	/**
	 * Assigns each argument to the field of the same name; since many parameters are consecutive
	 * Strings or Doubles, the compiler cannot catch two swapped arguments such as iamt2 and iamt3.
	 */
	public Report(Long _id, String cid, String id, Long systs, String ower_id, String orgid, String userid, String stattype,String rpttype,
			String iyear, String iperiod, String cperiod, String istatperiodunit, String istatdim, String deptname, String feetype,
			String feetypename, String username, Double iamt1, Double iamt2, Double iamt3, Double iamt4,String sdate,String edate) {
		this._id = _id;
		this.cid = cid;
		this.id = id;
		this.systs = systs;
		this.ower_id = ower_id;
		this.orgid = orgid;
		this.userid = userid;
		this.stattype = stattype;
		this.rpttype = rpttype;
		this.iyear = iyear;
		this.iperiod = iperiod;
		this.cperiod = cperiod;
		this.istatperiodunit = istatperiodunit;
		this.istatdim = istatdim;
		this.deptname = deptname;
		this.feetype = feetype;
		this.feetypename = feetypename;
		this.username = username;
		this.iamt1 = iamt1;
		this.iamt2 = iamt2;
		this.iamt3 = iamt3;
		this.iamt4 = iamt4;
		this.sdate = sdate;
		this.edate = edate;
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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getSysts() {
		return systs;
	}

	public void setSysts(Long systs) {
		this.systs = systs;
	}

	public String getOwer_id() {
		return ower_id;
	}

	public void setOwer_id(String ower_id) {
		this.ower_id = ower_id;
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

	public String getStattype() {
		return stattype;
	}

	public void setStattype(String stattype) {
		this.stattype = stattype;
	}

	public String getRpttype() {
		return rpttype;
	}

	public void setRpttype(String rpttype) {
		this.rpttype = rpttype;
	}

	public String getIyear() {
		return iyear;
	}

	public void setIyear(String iyear) {
		this.iyear = iyear;
	}

	public String getIperiod() {
		return iperiod;
	}

	public void setIperiod(String iperiod) {
		this.iperiod = iperiod;
	}

	public String getCperiod() {
		return cperiod;
	}

	public void setCperiod(String cperiod) {
		this.cperiod = cperiod;
	}

	public String getIstatperiodunit() {
		return istatperiodunit;
	}

	public void setIstatperiodunit(String istatperiodunit) {
		this.istatperiodunit = istatperiodunit;
	}

	public String getIstatdim() {
		return istatdim;
	}

	public void setIstatdim(String istatdim) {
		this.istatdim = istatdim;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public String getFeetypename() {
		return feetypename;
	}

	public void setFeetypename(String feetypename) {
		this.feetypename = feetypename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Double getIamt1() {
		return iamt1;
	}

	public void setIamt1(Double iamt1) {
		this.iamt1 = iamt1;
	}

	public Double getIamt2() {
		return iamt2;
	}

	public void setIamt2(Double iamt2) {
		this.iamt2 = iamt2;
	}

	public Double getIamt3() {
		return iamt3;
	}

	public void setIamt3(Double iamt3) {
		this.iamt3 = iamt3;
	}

	public Double getIamt4() {
		return iamt4;
	}

	public void setIamt4(Double iamt4) {
		this.iamt4 = iamt4;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

}
