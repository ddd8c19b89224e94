/*
 * Company invoice-title record made of eight strings: id, payer name and code, phone, address,
 * bank name, account and remark. Values pass through unchanged, with no format checks or
 * normalising, and stay null until set.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 企业开票抬头
 */
public class ReqOrgPayer implements IBaseModel {

    /**
     * id is a string here, unlike ReqTemplate's Long id, so callers must not mix the two.
     */
    private String id;
    private String payername;
    private String payercode;
    private String payertel;
    private String payeraddr;
    private String bankname;
    /**
     * payeracct keeps the account number as text, so leading zeros and spaces survive exactly as
     * given.
     */
    private String payeracct;
    /**
     * remark is optional free text; nothing here limits its length.
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayername() {
        return payername;
    }

    public void setPayername(String payername) {
        this.payername = payername;
    }

    public String getPayercode() {
        return payercode;
    }

    public void setPayercode(String payercode) {
        this.payercode = payercode;
    }

    public String getPayertel() {
        return payertel;
    }

    public void setPayertel(String payertel) {
        this.payertel = payertel;
    }

    public String getPayeraddr() {
        return payeraddr;
    }

    public void setPayeraddr(String payeraddr) {
        this.payeraddr = payeraddr;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getPayeracct() {
        return payeracct;
    }

    public void setPayeracct(String payeracct) {
        this.payeracct = payeracct;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
