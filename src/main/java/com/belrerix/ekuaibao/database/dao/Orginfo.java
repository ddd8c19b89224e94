/*
 * Holds one organization record for a user, with _id as the local row key. OrginfoDao builds it
 * through the ten-argument constructor and reads it through the getters. updateData sends changes
 * through EKuaiBaoRequest: it either asks to leave the org or submits the edited fields.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

/**
 * The company (org) of the user, as the org responses return it; kept in table "ORGINFO".
 * quit is 1 once the user has left it.
 */
public class Orginfo implements IBaseModel {

    private Long _id;
    private String id;
    private String bid;
    private String name;
    private String fullname;
    private String tel;
    private String fax;
    private String address;
    private Long quit;
    private String ower_id;

    public Orginfo() {
    }

    /**
     * The argument order matches the ORGINFO column order, which OrginfoDao.readEntity relies on.
     */
    public Orginfo(Long _id, String id, String bid, String name, String fullname, String tel, String fax, String address, Long quit, String ower_id) {
        this._id = _id;
        this.id = id;
        this.bid = bid;
        this.name = name;
        this.fullname = fullname;
        this.tel = tel;
        this.fax = fax;
        this.address = address;
        this.quit = quit;
        this.ower_id = ower_id;
    }

    /**
     * The annotation fixes the JSON name to "_id" on both the getter and the setter, so fastjson
     * maps the local key under exactly that name.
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

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getQuit() {
        return quit;
    }

    public void setQuit(Long quit) {
        this.quit = quit;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    /** Action of updateData: the current user leaves the org. */
    public static final int ACTION_QUIT = 1;

    /**
     * ACTION_QUIT makes the current user leave this org (/quitOrg.do); any other action saves the
     * edited fields (/updateorginfo.do).
     */
    public int updateData(EKuaiBaoRequest api, AbstractRequestCallback<IBaseModel> callback, int action) {
        // Only action 1 leaves the org; every other value, including 0, falls through to the
        // update call.
        if (ACTION_QUIT == action) {
            // Only this org's id is sent, with an empty string as the second argument; the method
            // returns whatever quitOrg returns.
            return api.quitOrg(callback, "", id);
        }
        // name, quit and ower_id are not sent; only id, address, bid, fax, fullname and tel are,
        // with an empty string in the sixth argument position.
        return api.updateOrgInfo(callback, id, address, bid, fax, fullname, "", tel);
    }

}
