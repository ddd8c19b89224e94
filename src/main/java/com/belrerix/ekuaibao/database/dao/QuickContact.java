/*
 * Holds one organization member's contact record (identity, profile, role, status, favourite
 * marking and contact or payment statistics) and sends changes for it to the server through
 * EKuaiBaoRequest. The fields are plain state filled by constructors or setters; get_id and set_id
 * carry fastjson annotations so that property is read and written under the JSON key _id.
 * isStarred derives the starred state from favtype, and updateData(api, callback, type) uses it
 * and the other fields to choose which request to issue.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.IEKuaibaoModel;
import com.belrerix.ekuaibao.model.Img;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class QuickContact extends IEKuaibaoModel implements Cloneable {

	/**
	 * Role codes are strings so they can be compared with the String role field; TYPE_ROLE_4 alone
	 * is an int.
	 */
	public static final String TYPE_ROLE_0 = "0";
	public static final String TYPE_ROLE_1 = "1";
	public static final String TYPE_ROLE_2 = "2";
	public static final String TYPE_ROLE_8 = "8";
	public static final String TYPE_ROLE_16 = "16";
	public static final String TYPE_ROLE_32 = "32";
	public static final int TYPE_ROLE_4 = 4;

	public static final String STATUS_100 = "100";// 在职
	public static final String STATUS_200 = "200";// 离职
	public static final String STATUS_300 = "300";// 被删除

	/** 用户已星标 状态值 */
	public static final int STARRED_USER = 1;

	/**
	 * count and paycount are primitives, so they read 0 until set, while the two time fields stay
	 * null.
	 */
	private int count;
	private int paycount;
	private String conacttime;// 联系时间
	private String paytime;// 付款时间

	/**
	 * Action codes for the type argument of updateData(api, callback, type); any other value falls
	 * to its default branch.
	 */
	public static final int ACTION_FAV = 1;// 收藏/增加标星
	public static final int ACTION_REMOVE_MEMBER = 2;// 移除成员
	public static final int ACTION_EDITROLE = 3;

	/**
	 * _id and id are separate fields: _id is a Long serialized as _id, while id is the string sent
	 * with updateOrgUserRole and updateOrgUserInfo.
	 */
	private Long _id;

	private String id;

	/**
	 * Starts at 0 through the no-arg and _id-only constructors, but the full constructor stores
	 * whatever it is given, including null.
	 */
	private Long systs = 0l;

	private String ower_id;

	private String orgid;

	private String userid;

	private String creator;

	private String department;

	private String email;

	private String expirydate;

	private String fullname;

	private String namespell;

	private String nickname;

	private String post;

	private String role;

	private String status;

	private String mobile;

	private String workid;

	private String zipcode;

	/**
	 * Compared with STARRED_USER by isStarred; null counts as not starred.
	 */
	private Integer favtype;

	private String created;

	private String updated;

	private String enumid;

	private String sort;

	public String getEnumid() {
		return enumid;
	}

	public void setEnumid(String enumid) {
		this.enumid = enumid;
	}

	/**
	 * No constructor sets this, so it is false until setChecked is called.
	 */
	private boolean checked;

	public QuickContact() {
	}

	public QuickContact(Long _id) {
		this._id = _id;
	}

	/**
	 * Assigns each argument to the field of the same name; enumid, sort and checked are not
	 * parameters and keep their defaults (null, null, false).
	 */
	public QuickContact(Long _id, String id, Long systs, String ower_id, String orgid, String userid, String creator, String department, String email, String expirydate, String fullname, String namespell, String nickname, String post, String role,
			String status, String mobile, String workid, String zipcode, Integer favtype, String created, String updated, int count, int paycount,
			String conacttime, String paytime) {
		this._id = _id;
		this.id = id;
		this.systs = systs;
		this.ower_id = ower_id;
		this.orgid = orgid;
		this.userid = userid;
		this.creator = creator;
		this.department = department;
		this.email = email;
		this.expirydate = expirydate;
		this.fullname = fullname;
		this.namespell = namespell;
		this.nickname = nickname;
		this.post = post;
		this.role = role;
		this.status = status;
		this.mobile = mobile;
		this.workid = workid;
		this.zipcode = zipcode;
		this.favtype = favtype;
		this.created = created;
		this.updated = updated;
		this.count = count;
		this.paycount = paycount;
		this.conacttime = conacttime;
		this.paytime = paytime;
	}

	/**
	 * Declares CloneNotSupportedException, so callers must catch or rethrow it even though the
	 * class implements Cloneable.
	 */
	@Override
	public QuickContact clone() throws CloneNotSupportedException {
		return (QuickContact) super.clone();
	}

	/**
	 * Getter and setter share the fastjson name _id so serializing and parsing use the same key.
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

	/**
	 * Overrides the inherited systs accessor, so code holding the base type reads this field.
	 */
	@Override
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getNamespell() {
		return namespell;
	}

	public void setNamespell(String namespell) {
		this.namespell = namespell;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public Integer getFavtype() {
		return favtype;
	}

	public void setFavtype(Integer favtype) {
		this.favtype = favtype;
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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * The null check must come first because favtype is an Integer that the == against the int
	 * constant unboxes; e.g. favtype 1 gives true, while 0 or null gives false.
	 */
	public boolean isStarred() {
		return (this.favtype != null && this.favtype == STARRED_USER);
	}

	public int pushData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback) {
		return 0;
	}

	/**
	 * Returns whatever int the chosen api call returns, and reads userid, id and the other fields
	 * at call time, so set them before calling.
	 */
	public int updateData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback, int type) {
		switch (type) {
		case ACTION_FAV:
			// Requests the opposite of the current state: favtype 1 (starred) sends false, and
			// favtype null or 0 sends true.
			return api.favoriteUser(callback, userid, !isStarred());
		case ACTION_REMOVE_MEMBER:
			// The organization id comes from api.getApp(), not from this object's orgid field.
			return api.quitOrg(callback, userid, api.getApp().getOrgId());
		case ACTION_EDITROLE:
			return api.updateOrgUserRole(callback, id, userid, role);
		default:
			// Every type other than the three actions, including 0, sends the full set of editable
			// profile fields.
			return api.updateOrgUserInfo(callback, id, userid, fullname, nickname, namespell, department, email, role, status);
		}
	}

	public int updateData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback, int type, String imgs, String... args) {
		return 0;
	}

	public int updateData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback, int type, String imgs, List<Img> imgList, String... args) {
		return 0;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPaycount() {
		return paycount;
	}

	public void setPaycount(int paycount) {
		this.paycount = paycount;
	}

	public String getConacttime() {
		return conacttime;
	}

	public void setConacttime(String conacttime) {
		this.conacttime = conacttime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

}
