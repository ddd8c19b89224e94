/*
 * Carries the counts and amounts for a home page together with a list of HomeBills, as a
 * Serializable bean with only getters and setters. The three reject counts are primitive ints that
 * read 0 until they are set, while the other counts and amounts are Strings that can be null and
 * are never parsed here.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;
import java.util.List;

public class ReqHomePageInfo implements Serializable{


    /**
     * Package-private like the count fields, so classes in the same package can read and write it
     * without going through the accessors.
     */
    String applyremark;
    private List<HomeBills>bills;


    public String getApplyremark() {
        return applyremark;
    }

    public void setApplyremark(String applyremark) {
        this.applyremark = applyremark;
    }

    public List<HomeBills> getBills() {
        return bills;
    }

    public void setBills(List<HomeBills> bills) {
        this.bills = bills;
    }

    /**
     * Kept as a String, unlike the int reject counts, so it holds whatever text is set and may be
     * null.
     */
    String consrdcount;

    public int getQkdrejectcount() {
        return qkdrejectcount;
    }

    public void setQkdrejectcount(int qkdrejectcount) {
        this.qkdrejectcount = qkdrejectcount;
    }

    public int getLoanrejectcount() {
        return loanrejectcount;
    }

    public void setLoanrejectcount(int loanrejectcount) {
        this.loanrejectcount = loanrejectcount;
    }

    int qkdrejectcount;
    int loanrejectcount;

    public int getApplyrejectcount() {
        return applyrejectcount;
    }

    public void setApplyrejectcount(int applyrejectcount) {
        this.applyrejectcount = applyrejectcount;
    }

    int applyrejectcount;

    public String getConsrdcount() {
        return consrdcount;
    }

    public void setConsrdcount(String consrdcount) {
        this.consrdcount = consrdcount;
    }

    public String getConsrdmount() {
        return consrdmount;
    }

    public void setConsrdmount(String consrdmount) {
        this.consrdmount = consrdmount;
    }

    public String getExpcompletecount() {
        return expcompletecount;
    }

    public void setExpcompletecount(String expcompletecount) {
        this.expcompletecount = expcompletecount;
    }

    public String getLoanbalance() {
        return loanbalance;
    }

    public void setLoanbalance(String loanbalance) {
        this.loanbalance = loanbalance;
    }

    String consrdmount;
    String expcompletecount;
    String loanbalance;

}
