/*
 * Carries one pay method as plain mutable data with no logic of its own: six boxed fields, each
 * read and written through its own getter and setter, filled either one at a time after the
 * no-argument constructor or all at once through the six-argument one.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A pay method of the org, as /getpaymethods returns it; kept in table "PAY_METHOD".
 */
public class PayMethod implements IBaseModel {

    private Integer channelid;
    private Integer payid;
    private String name;
    private String userid;
    private String orgid;
    /**
     * Boxed Integer, like channelid and payid, so an unset value stays null rather than defaulting
     * to 0.
     */
    private Integer status;

    public PayMethod() {
    }

    /**
     * Takes values in field order channelid, payid, name, userid, orgid, status; swapping two
     * Integer or two String arguments still compiles, so call sites must keep this order.
     */
    public PayMethod(Integer channelid, Integer payid, String name, String userid, String orgid, Integer status) {
        this.channelid = channelid;
        this.payid = payid;
        this.name = name;
        this.userid = userid;
        this.orgid = orgid;
        this.status = status;
    }

    public Integer getChannelid() {
        return channelid;
    }

    public void setChannelid(Integer channelid) {
        this.channelid = channelid;
    }

    public Integer getPayid() {
        return payid;
    }

    public void setPayid(Integer payid) {
        this.payid = payid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
