/*
 * Holds the signed-in user both as a fastjson-mapped response object and as a row of USERS, with
 * UsersDao mapping all seventeen fields by column position. Two identifiers coexist: _id is the
 * local SQLite row key that UsersDao fills in after an insert, while id is a server string that
 * UsersDao indexes as unique. updateData sends the object itself to the server through
 * EKuaiBaoRequest.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

/**
 * The signed-in user, as the login and user-info responses return it; also kept in table "USERS".
 * role is a bit-mask string.
 */
public class Users implements IBaseModel {

    /**
     * Local row key only. It is null on a freshly built or parsed object and set by UsersDao once
     * the row is inserted.
     */
    private Long _id;
    /**
     * Server-side identifier, stored in column ID. The unique index on that column means two
     * stored rows never share a non-null value, while any number of rows may leave it null.
     */
    private String id;
    private String userid;
    private String orgid;
    private String orgname;
    private String mobile;
    private String areacode;
    private String bid;
    private String fullname;
    private String nickname;
    private String namespell;
    private String department;
    private String departmentid;
    private String departmentcode;
    private String email;
    private String role;
    private String ower_id;

    public Users() {
    }

    /**
     * UsersDao.readEntity calls this with column values 0 to 16 in order, so reordering these
     * parameters would put values into the wrong fields.
     */
    public Users(Long _id, String id, String userid, String orgid, String orgname, String mobile, String areacode, String bid, String fullname, String nickname, String namespell, String department, String departmentid, String departmentcode, String email, String role, String ower_id) {
        this._id = _id;
        this.id = id;
        this.userid = userid;
        this.orgid = orgid;
        this.orgname = orgname;
        this.mobile = mobile;
        this.areacode = areacode;
        this.bid = bid;
        this.fullname = fullname;
        this.nickname = nickname;
        this.namespell = namespell;
        this.department = department;
        this.departmentid = departmentid;
        this.departmentcode = departmentcode;
        this.email = email;
        this.role = role;
        this.ower_id = ower_id;
    }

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

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNamespell() {
        return namespell;
    }

    public void setNamespell(String namespell) {
        this.namespell = namespell;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    /**
     * Saves the user's own fields on the server (/user/saveuserinfo.do); the answer is a login
     * response carrying the updated user.
     */
    public int updateData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback, int type) {
        // Hands this object, exactly as it stands, to saveUserInfo along with the caller's
        // callback. Every field, nulls included, is what the request receives, and saveUserInfo's
        // int result is returned unchanged.
        return api.saveUserInfo(callback, this);
    }

}
