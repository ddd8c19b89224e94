/*
 * Plain bean for one repayment or write-off entry on a loan. Every value, including the
 * written-off amount, is held as a String, and the class has no logic of its own beyond carrying
 * data through its setters and getters.
 */
package com.belrerix.ekuaibao.database.dao;

/**
 * A repayment or write-off record of a loan (ReqLoan.records).
 */
public class Loan_return {

    private String type;
    private String remark;
    private String created;
    private String isactive;
    private String writtenoffbillid;
    private String writtenoffbilltype;
    /**
     * The amount is kept as text, so callers that add or compare amounts must parse it themselves.
     */
    private String writtenoffmoney;

    /**
     * This is the only constructor, and all fields start as null until set.
     */
    public Loan_return() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getWrittenoffbillid() {
        return writtenoffbillid;
    }

    public void setWrittenoffbillid(String writtenoffbillid) {
        this.writtenoffbillid = writtenoffbillid;
    }

    public String getWrittenoffbilltype() {
        return writtenoffbilltype;
    }

    public void setWrittenoffbilltype(String writtenoffbilltype) {
        this.writtenoffbilltype = writtenoffbilltype;
    }

    public String getWrittenoffmoney() {
        return writtenoffmoney;
    }

    public void setWrittenoffmoney(String writtenoffmoney) {
        this.writtenoffmoney = writtenoffmoney;
    }

}
