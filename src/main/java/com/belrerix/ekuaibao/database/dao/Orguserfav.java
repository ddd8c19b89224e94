/*
 * Holds one org member's row for the ORGUSERFAV table, with the same 17 fields, types and
 * constructor order as Orguser. It has no action request, selection flag or clone. OrguserfavDao
 * reads and writes it only through the full constructor, the getters and the setters, by column
 * order.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.model.IEKuaibaoModel;

/**
 * A starred org member (table "ORGUSERFAV"); filled from Orguser by copying the matching getters.
 */
public class Orguserfav extends IEKuaibaoModel {

    /**
     * Local row key. It stays null until OrguserfavDao stores the SQLite row id after an insert,
     * and it is separate from the string id.
     */
    private Long _id;
    private String id;
    private Long systs;
    private String ower_id;
    private String orgid;
    private String userid;
    private String fullname;
    private String nickname;
    private String namespell;
    private String mobile;
    private String areacode;
    private String email;
    private String department;
    private String role;
    private String status;
    /**
     * Stored as given and may be null; nothing in this class interprets the value.
     */
    private Integer favtype;
    private String sort;

    /**
     * The empty constructor lets code build the object field by field through the setters.
     */
    public Orguserfav() {
    }

    /**
     * Parameter order is the column order 0 to 16 that OrguserfavDao.readEntity passes by
     * position. Swapping two String parameters would compile and silently mix up columns.
     */
    public Orguserfav(Long _id, String id, Long systs, String ower_id, String orgid, String userid, String fullname, String nickname, String namespell, String mobile, String areacode, String email, String department, String role, String status, Integer favtype, String sort) {
        this._id = _id;
        this.id = id;
        this.systs = systs;
        this.ower_id = ower_id;
        this.orgid = orgid;
        this.userid = userid;
        this.fullname = fullname;
        this.nickname = nickname;
        this.namespell = namespell;
        this.mobile = mobile;
        this.areacode = areacode;
        this.email = email;
        this.department = department;
        this.role = role;
        this.status = status;
        this.favtype = favtype;
        this.sort = sort;
    }

    /**
     * Keeps the JSON key "_id" for both reading and writing, the same as in Orguser.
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    public Integer getFavtype() {
        return favtype;
    }

    public void setFavtype(Integer favtype) {
        this.favtype = favtype;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
