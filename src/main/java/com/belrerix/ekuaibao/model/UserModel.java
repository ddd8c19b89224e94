/*
 * Holds one organisation member as a plain bean: an Integer userid, the fullname and namespell
 * texts, and the department as a name, an Integer departmentid and a departmentcode. It implements
 * IBaseModel, so it fits where the HTTP layer hands back models. Every field starts null, and the
 * setters store values unchanged with no checks, so nothing keeps the department name, id and code
 * consistent.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 企业成员
 */
public class UserModel implements IBaseModel {

    private Integer userid;
    private String fullname;
    private String namespell;
    private String department;
    private Integer departmentid;
    private String departmentcode;

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Integer getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(Integer departmentid) {
        this.departmentid = departmentid;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }
}
