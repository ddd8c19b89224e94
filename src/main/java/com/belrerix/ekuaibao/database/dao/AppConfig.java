/*
 * Holds one configuration row: an autoincrement local key (_id), a required config ID and object
 * ID, a sync timestamp, owner and organization IDs, and a description, key, value and type as
 * strings. AppConfigDao reads rows into it through the ten-argument constructor and writes it back
 * through the getters, so the argument order there matches the APP_CONFIG column order.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 服务端系统配置模型
 * <br>
 */
public class AppConfig implements IBaseModel {

    /**
     * Local SQLite row key; it stays null until AppConfigDao inserts the object and copies the new
     * row ID back in.
     */
    private Long _id;
    //配置ID
    private String cid;
    //对象ID
    private String id;
    //Sync Time Stamp
    private Long systs = 0L;
    //对象所有者ID
    private String ower_id;
    //组织ID
    private String orgid;
    //Description
    private String cdesc;
    //Key
    private String ckey;
    //对应的value
    private String cvalue;
    private String ctype;

    /**
     * Leaves every field null except systs, which starts at 0.
     */
    public AppConfig() {
    }

    public AppConfig(Long _id) {
        this._id = _id;
    }

    /**
     * The argument order matches the column order AppConfigDao reads. The systs value here
     * replaces the 0 default and may be null.
     */
    public AppConfig(Long _id, String cid, String id, Long systs, String ower_id, String orgid, String cdesc, String ckey, String cvalue, String ctype) {
        this._id = _id;
        this.cid = cid;
        this.id = id;
        this.systs = systs;
        this.ower_id = ower_id;
        this.orgid = orgid;
        this.cdesc = cdesc;
        this.ckey = ckey;
        this.cvalue = cvalue;
        this.ctype = ctype;
    }

    /**
     * Fixes the fastjson property name as _id for both serializing and parsing, together with the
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

    public String getCdesc() {
        return cdesc;
    }

    public void setCdesc(String cdesc) {
        this.cdesc = cdesc;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
}
