/*
 * Plain holder for one bank branch row, made of three nullable strings; nothing is checked or
 * derived.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A branch of a bank, as /pay/bankDetailQuery.do returns it; kept in table "BANK_BRANCHES".
 */
public class BankBranches implements IBaseModel {

    private String branchCode;
    private String branchName;
    private String organization;

    /**
     * The empty constructor lets code fill the fields one by one through the setters; until then
     * every field is null.
     */
    public BankBranches() {
    }

    public BankBranches(String branchCode, String branchName, String organization) {
        this.branchCode = branchCode;
        this.branchName = branchName;
        this.organization = organization;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

}
