/*
 * Holds one invoice record as a mutable bean: owner ids, invoice code, number, date and amounts,
 * payee and payer with their tax numbers, file references, status flags and match results. Amounts
 * and dates are Strings that are stored as given and never parsed or checked here. The ids and
 * systs are boxed Longs and status and isverify are boxed Integers, so each can be null, while
 * checked is the only primitive and starts false. toString builds a text form of most fields but
 * leaves out appid, openid, cardid, cardcode, matchname and matchtaxno.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

public class ReqInvoice implements IBaseModel {
    /**
     * Boxed, so it stays null until it is set, and toString then prints it as null.
     */
    private Long id;
    private Long orgid;
    private Long userid;
    private String appid;
    private String openid;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardcode() {
        return cardcode;
    }

    public void setCardcode(String cardcode) {
        this.cardcode = cardcode;
    }

    private String phone;
    private String fpcode;
    private String cardcode;
    private String cardid;
    private String invid;
    private String invcode;
    private String invno;
    private String invdate;
    /**
     * Kept as text, so a value such as "100.00" keeps its exact digits, and no method here
     * compares it with invtaxamt or invsumamt.
     */
    private String invamt;
    private String invtaxamt;
    private String invsumamt;
    private String source;
    private String payee;
    private String payeetaxno;
    private String payer;
    private String payertaxno;
    private String invtype;
    private String marker;
    private String rowid;
    private String rowfileid;
    private String itemname;
    private String itemdata;
    private String pdf;
    /**
     * Boxed Integer, so getStatus can return null, and unboxing that into an int throws
     * NullPointerException.
     */
    private Integer status;
    private String created;
    private String updated;
    /**
     * Unlike ReqExprpt's systs, this one has no default, so it is null until it is set.
     */
    private Long systs;
    /**
     * Boxed like status, so a null isverify throws NullPointerException when it is unboxed to an
     * int.
     */
    private Integer isverify;

    /**
     * matchname and matchtaxno sit beside namemessage and nomessage, but no code here compares
     * them or fills the messages, so all four come in through the setters.
     */
    private String matchname;

    private String matchtaxno;

    private String namemessage;

    private String nomessage;

    private String checkcode;
    /**
     * Primitive and set to false, so isChecked reads false for a new invoice and can never be
     * null.
     */
    private boolean checked = false;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getMatchname() {
        return matchname;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
    }

    public String getMatchtaxno() {
        return matchtaxno;
    }

    public void setMatchtaxno(String matchtaxno) {
        this.matchtaxno = matchtaxno;
    }

    public String getNamemessage() {
        return namemessage;
    }

    public void setNamemessage(String namemessage) {
        this.namemessage = namemessage;
    }

    public String getNomessage() {
        return nomessage;
    }

    public void setNomessage(String nomessage) {
        this.nomessage = nomessage;
    }

    public String getCheckcode() {
        return checkcode;
    }

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrgid() {
        return orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFpcode() {
        return fpcode;
    }

    public void setFpcode(String fpcode) {
        this.fpcode = fpcode;
    }

    public String getInvid() {
        return invid;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getInvno() {
        return invno;
    }

    public void setInvno(String invno) {
        this.invno = invno;
    }

    public String getInvdate() {
        return invdate;
    }

    public void setInvdate(String invdate) {
        this.invdate = invdate;
    }

    public String getInvamt() {
        return invamt;
    }

    public void setInvamt(String invamt) {
        this.invamt = invamt;
    }

    public String getInvtaxamt() {
        return invtaxamt;
    }

    public void setInvtaxamt(String invtaxamt) {
        this.invtaxamt = invtaxamt;
    }

    public String getInvsumamt() {
        return invsumamt;
    }

    public void setInvsumamt(String invsumamt) {
        this.invsumamt = invsumamt;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPayeetaxno() {
        return payeetaxno;
    }

    public void setPayeetaxno(String payeetaxno) {
        this.payeetaxno = payeetaxno;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getPayertaxno() {
        return payertaxno;
    }

    public void setPayertaxno(String payertaxno) {
        this.payertaxno = payertaxno;
    }

    public String getInvtype() {
        return invtype;
    }

    public void setInvtype(String invtype) {
        this.invtype = invtype;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getRowfileid() {
        return rowfileid;
    }

    public void setRowfileid(String rowfileid) {
        this.rowfileid = rowfileid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemdata() {
        return itemdata;
    }

    public void setItemdata(String itemdata) {
        this.itemdata = itemdata;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public Long getSysts() {
        return systs;
    }

    public void setSysts(Long systs) {
        this.systs = systs;
    }

    /**
     * Uses the "is" prefix for the primitive boolean, while isverify keeps a get prefix because it
     * is an Integer.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getIsverify() {
        return isverify;
    }

    public void setIsverify(Integer isverify) {
        this.isverify = isverify;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null String prints as
     * 'null' and a null number as bare null. For example, id 7 and invno "123" give id=7 and
     * invno='123', and itemdata and pdf are printed in full, however long they are.
     */
    @Override
    public String toString() {
        return "ReqInvoice{" +
                "id=" + id +
                ", orgid=" + orgid +
                ", userid=" + userid +
                ", phone='" + phone + '\'' +
                ", fpcode='" + fpcode + '\'' +
                ", invid='" + invid + '\'' +
                ", invcode='" + invcode + '\'' +
                ", invno='" + invno + '\'' +
                ", invdate='" + invdate + '\'' +
                ", invamt='" + invamt + '\'' +
                ", invtaxamt='" + invtaxamt + '\'' +
                ", invsumamt='" + invsumamt + '\'' +
                ", source='" + source + '\'' +
                ", payee='" + payee + '\'' +
                ", payeetaxno='" + payeetaxno + '\'' +
                ", payer='" + payer + '\'' +
                ", payertaxno='" + payertaxno + '\'' +
                ", invtype='" + invtype + '\'' +
                ", marker='" + marker + '\'' +
                ", rowid='" + rowid + '\'' +
                ", rowfileid='" + rowfileid + '\'' +
                ", itemname='" + itemname + '\'' +
                ", itemdata='" + itemdata + '\'' +
                ", pdf='" + pdf + '\'' +
                ", status=" + status +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", systs=" + systs +
                ", isverify=" + isverify +
                ", checked=" + checked +
                ", checkcode='" + checkcode + '\'' +
                ", namemessage='" + namemessage + '\'' +
                ", nomessage='" + nomessage + '\'' +
                '}';
    }
}
