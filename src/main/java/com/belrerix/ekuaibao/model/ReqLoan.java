/*
 * Loan bill adding to the shared ReqBill fields: title and code, amounts as strings, payee account
 * details, payment data, repayment records, approval history and three attachment lists, all
 * stored exactly as set. clone produces a copy for editing. Object.clone first copies every field
 * reference, including the inherited ones, and then extend is replaced with its own JSONObject
 * clone, so custom-field edits on the copy do not reach the original. The lists records, flows,
 * attachmentList, imgList and attachmentRequestList stay shared between original and copy, so
 * adding to or removing from one changes both.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.database.dao.Loan_return;
import java.util.List;

/**
 * 借款单; flag为客户端的分组标记(如"FINISH")
 */
public class ReqLoan extends ReqBill implements Cloneable {

    private String title;
    private String docdate;
    private String doccode;
    private String status;
    private String statusname;
    /**
     * flag is free text, and nothing here restricts it to known group values.
     */
    private String flag;
    /**
     * loanmoney and loanbalance are strings; any comparison or sum happens in callers after
     * parsing.
     */
    private String loanmoney;
    private String loanbalance;
    private String applybillid;
    private String applybilltitle;
    /**
     * payeeid is boxed and stays null until a payee id is set; unboxing it while null throws
     * NullPointerException.
     */
    private Long payeeid;
    private String payeeaccname;
    private String payeeaccno;
    private String payeebank;
    private String payeebranchname;
    private String payeeacctype;
    private String paymethod;
    private String paytime;
    private String remark;
    private String username;
    /**
     * flowtype is a primitive int and reads 0 when never set.
     */
    private int flowtype;
    private String printreminduser;
    private String submitterphone;
    private String isdelete;
    private String updated;
    /**
     * Every list field starts null, so code iterating them needs a null check first.
     */
    private List<Loan_return> records;
    private List<BafHis> flows;
    /**
     * attachmentList and imgList both hold Img while attachmentRequestList holds AttachmentInfo;
     * clone shares all three with the copy rather than duplicating them.
     */
    private List<Img> attachmentList;
    private List<Img> imgList;
    private List<AttachmentInfo> attachmentRequestList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getDoccode() {
        return doccode;
    }

    public void setDoccode(String doccode) {
        this.doccode = doccode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLoanmoney() {
        return loanmoney;
    }

    public void setLoanmoney(String loanmoney) {
        this.loanmoney = loanmoney;
    }

    public String getLoanbalance() {
        return loanbalance;
    }

    public void setLoanbalance(String loanbalance) {
        this.loanbalance = loanbalance;
    }

    public String getApplybillid() {
        return applybillid;
    }

    public void setApplybillid(String applybillid) {
        this.applybillid = applybillid;
    }

    public String getApplybilltitle() {
        return applybilltitle;
    }

    public void setApplybilltitle(String applybilltitle) {
        this.applybilltitle = applybilltitle;
    }

    public Long getPayeeid() {
        return payeeid;
    }

    public void setPayeeid(Long payeeid) {
        this.payeeid = payeeid;
    }

    public String getPayeeaccname() {
        return payeeaccname;
    }

    public void setPayeeaccname(String payeeaccname) {
        this.payeeaccname = payeeaccname;
    }

    public String getPayeeaccno() {
        return payeeaccno;
    }

    public void setPayeeaccno(String payeeaccno) {
        this.payeeaccno = payeeaccno;
    }

    public String getPayeebank() {
        return payeebank;
    }

    public void setPayeebank(String payeebank) {
        this.payeebank = payeebank;
    }

    public String getPayeebranchname() {
        return payeebranchname;
    }

    public void setPayeebranchname(String payeebranchname) {
        this.payeebranchname = payeebranchname;
    }

    public String getPayeeacctype() {
        return payeeacctype;
    }

    public void setPayeeacctype(String payeeacctype) {
        this.payeeacctype = payeeacctype;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFlowtype() {
        return flowtype;
    }

    public void setFlowtype(int flowtype) {
        this.flowtype = flowtype;
    }

    public String getPrintreminduser() {
        return printreminduser;
    }

    public void setPrintreminduser(String printreminduser) {
        this.printreminduser = printreminduser;
    }

    public String getSubmitterphone() {
        return submitterphone;
    }

    public void setSubmitterphone(String submitterphone) {
        this.submitterphone = submitterphone;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<Loan_return> getRecords() {
        return records;
    }

    public void setRecords(List<Loan_return> records) {
        this.records = records;
    }

    public List<BafHis> getFlows() {
        return flows;
    }

    public void setFlows(List<BafHis> flows) {
        this.flows = flows;
    }

    public List<Img> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Img> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<Img> getImgList() {
        return imgList;
    }

    public void setImgList(List<Img> imgList) {
        this.imgList = imgList;
    }

    public List<AttachmentInfo> getAttachmentRequestList() {
        return attachmentRequestList;
    }

    public void setAttachmentRequestList(List<AttachmentInfo> attachmentRequestList) {
        this.attachmentRequestList = attachmentRequestList;
    }

    /**
     * 编辑用的副本: 字段浅拷贝, 自定义字段(extend)另行复制
     */
    @Override
    public ReqLoan clone() {
        try {
            // super.clone is Object.clone, which copies every field of ReqLoan and ReqBill by
            // reference; it succeeds because this class implements Cloneable.
            ReqLoan loan = (ReqLoan) super.clone();
            // Only extend gets a fresh object, so after loan = original.clone(),
            // loan.getExtend().put(k, v) leaves the original's extend unchanged, but
            // loan.getFlows().add(x) changes both bills; a null extend is simply left null.
            if (getExtend() != null) {
                // JSONObject.clone is declared to return Object, hence the cast.
                loan.setExtend((JSONObject) getExtend().clone());
            }
            return loan;
        } catch (CloneNotSupportedException e) {
            // This branch cannot run because the class is Cloneable, so the checked exception is
            // wrapped in AssertionError instead of being declared by clone.
            throw new AssertionError(e);
        }
    }
}
