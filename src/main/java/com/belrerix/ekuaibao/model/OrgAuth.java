/*
 * Pairs a module id with the authorization code for that module.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 企业的模块授权: code为"100"表示已授权
 */
public class OrgAuth implements Serializable {

    private String moduleid;
    /**
     * Compare with "100".equals(code). A null or any other value means the module is not
     * authorized.
     */
    private String code;

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
