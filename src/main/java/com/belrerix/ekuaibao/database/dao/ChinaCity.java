/*
 * Plain holder for one city of the city picker: a numeric id, province and city names, a number
 * and three pinyin strings. Every field is a boxed type or a String set as given, so each may be
 * null. Nothing is derived here: the pinyin fields are not computed from city and hold whatever
 * was set.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A city of the city picker, from /getcitys.do; kept in table "CHINA_CITY". allpy is the full pinyin,
 * allfirstpy and firstpy the initials.
 */
public class ChinaCity implements IBaseModel {

    private Long id;
    private String province;
    private String city;
    private Long number;
    private String allpy;
    private String allfirstpy;
    private String firstpy;

    public ChinaCity() {
    }

    /**
     * Argument order is id, province, city, number, then allpy, allfirstpy and firstpy. Swapping
     * two String arguments would still compile but store the wrong text.
     */
    public ChinaCity(Long id, String province, String city, Long number, String allpy, String allfirstpy, String firstpy) {
        this.id = id;
        this.province = province;
        this.city = city;
        this.number = number;
        this.allpy = allpy;
        this.allfirstpy = allfirstpy;
        this.firstpy = firstpy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public String getAllpy() {
        return allpy;
    }

    public void setAllpy(String allpy) {
        this.allpy = allpy;
    }

    public String getAllfirstpy() {
        return allfirstpy;
    }

    public void setAllfirstpy(String allfirstpy) {
        this.allfirstpy = allfirstpy;
    }

    public String getFirstpy() {
        return firstpy;
    }

    public void setFirstpy(String firstpy) {
        this.firstpy = firstpy;
    }

}
