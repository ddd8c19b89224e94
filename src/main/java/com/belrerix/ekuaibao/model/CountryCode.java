/*
 * Carries four String values for one entry: internationalName, chineseName, internationalCode and
 * internationalSimpleCode. Setters store values unchanged, with no check of format or length, and
 * each field is null until set.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * @desc 国际地区编码
 */
public class CountryCode implements IBaseModel {

    private String internationalName;
    private String chineseName;
    /**
     * The two code fields are independent strings; nothing here keeps internationalCode and
     * internationalSimpleCode consistent with each other.
     */
    private String internationalCode;
    private String internationalSimpleCode;

    public String getInternationalName() {
        return internationalName;
    }

    public void setInternationalName(String internationalName) {
        this.internationalName = internationalName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getInternationalCode() {
        return internationalCode;
    }

    public void setInternationalCode(String internationalCode) {
        this.internationalCode = internationalCode;
    }

    public String getInternationalSimpleCode() {
        return internationalSimpleCode;
    }

    public void setInternationalSimpleCode(String internationalSimpleCode) {
        this.internationalSimpleCode = internationalSimpleCode;
    }
}
