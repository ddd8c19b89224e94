/*
 * Carries one payee bank account as a plain bean that the app passes around as an IBaseModel and
 * that AddPayeeInfoDao stores. The DAO writes it through the getters and reads it back through
 * either the full constructor or the setters, so every field may be null. A new field needs a
 * column, a constructor argument and a getter and setter, all added together.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A payee bank account of the user, as /user/querybanklist.do returns it; kept in table
 * "ADD_PAYEE_INFO". isdefault is "1" for the default account, isDelete "1" once removed;
 * addpayeeid, the key the services look a payee up by, is its id.
 */
public class AddPayeeInfo implements IBaseModel {

    /**
     * Row key: null until the DAO's insert sets it from the new SQLite row id; after that it also
     * backs getAddpayeeid.
     */
    private Long id;
    private String userid;
    private String orgid;
    private String bankacctname;
    private String bankacctno;
    private String bankname;
    private String branchname;
    private String accounttype;
    private String province;
    private String provincename;
    private String city;
    private String cityname;
    /**
     * The only number besides id; it is stored in an INTEGER column.
     */
    private Long cid;
    private String token;
    private String isdefault;
    private String isDelete;
    /**
     * May stay null; read it through getAddpayeeid rather than the field to get the id fallback.
     */
    private String addpayeeid;
    private String isChecked;
    private String ower_id;

    public AddPayeeInfo() {
    }

    /**
     * The argument order is the table's column order, 0 for id through 18 for ower_id, which
     * AddPayeeInfoDao.readEntity relies on when it passes cursor columns by position.
     */
    public AddPayeeInfo(Long id, String userid, String orgid, String bankacctname, String bankacctno, String bankname, String branchname, String accounttype, String province, String provincename, String city, String cityname, Long cid, String token, String isdefault, String isDelete, String addpayeeid, String isChecked, String ower_id) {
        this.id = id;
        this.userid = userid;
        this.orgid = orgid;
        this.bankacctname = bankacctname;
        this.bankacctno = bankacctno;
        this.bankname = bankname;
        this.branchname = branchname;
        this.accounttype = accounttype;
        this.province = province;
        this.provincename = provincename;
        this.city = city;
        this.cityname = cityname;
        this.cid = cid;
        this.token = token;
        this.isdefault = isdefault;
        this.isDelete = isDelete;
        this.addpayeeid = addpayeeid;
        this.isChecked = isChecked;
        this.ower_id = ower_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getBankacctname() {
        return bankacctname;
    }

    public void setBankacctname(String bankacctname) {
        this.bankacctname = bankacctname;
    }

    public String getBankacctno() {
        return bankacctno;
    }

    public void setBankacctno(String bankacctno) {
        this.bankacctno = bankacctno;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Falls back to the row key as text when no addpayeeid is set: addpayeeid null and id 42 gives
     * "42", both null gives null, and a set addpayeeid always wins. The DAO binds through this
     * getter, so an entity bound while it has an id but no addpayeeid stores the id text in
     * ADDPAYEEID.
     */
    public String getAddpayeeid() {
        return addpayeeid != null || id == null ? addpayeeid : id.toString();
    }

    /**
     * Stores the value as given; setting null brings back the id fallback in the getter.
     */
    public void setAddpayeeid(String addpayeeid) {
        this.addpayeeid = addpayeeid;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

}
