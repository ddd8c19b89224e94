/*
 * Plain holder for one row of the bank location list. All five fields are boxed types, so any of
 * them may be null, and BankCitysDao writes that as SQL NULL. Nothing is checked or derived here.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A province or city of the bank location lists (/getbankcitys), kept in table "BANK_CITYS".
 * isProvince tells a province row from a city row.
 */
public class BankCitys implements IBaseModel {

    /**
     * provId is a Long while cityId is a String, so the two ids can't be compared directly.
     */
    private Long provId;
    private String provName;
    private String cityId;
    private String cityName;
    /**
     * Boxed, so null is a third state beside true and false; BankCitysDao stores the three states
     * as 1, 0 or NULL.
     */
    private Boolean isProvince;

    public BankCitys() {
    }

    public BankCitys(Long provId, String provName, String cityId, String cityName, Boolean isProvince) {
        this.provId = provId;
        this.provName = provName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.isProvince = isProvince;
    }

    public Long getProvId() {
        return provId;
    }

    public void setProvId(Long provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Boolean getIsProvince() {
        return isProvince;
    }

    public void setIsProvince(Boolean isProvince) {
        this.isProvince = isProvince;
    }

}
