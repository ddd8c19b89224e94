/*
 * Third-party order bean: ids, two status strings, route names, dates, cost, card and order text,
 * all kept as strings, plus an isImport flag and a list of wares. Nothing here parses dates or
 * amounts, so formats are whatever was set. WareInfoListSave is an inner class, not static, so
 * each instance holds a hidden reference to a ThirdPart_dididache. It can only be created through
 * an existing order, and Java serialization of a ware also writes that enclosing order.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方用车/购物订单
 */
public class ThirdPart_dididache implements Serializable {

    private String orderId;
    private String parentId;
    /**
     * status and orderStatus are two independent strings; nothing here keeps them in step.
     */
    private String status;
    private String orderStatus;
    private String orderTemplateType;
    private String product;
    private String from_name;
    private String to_name;
    /**
     * time, sdate and edate are raw strings with no date parsing, so comparing them relies on
     * their text format.
     */
    private String time;
    private String sdate;
    private String edate;
    /**
     * cost is text, so summing costs means parsing each value first.
     */
    private String cost;
    private String card;
    private String order;
    /**
     * isJuhe is a string while isImport is a boolean, so the two flags are checked in different
     * ways.
     */
    private String isJuhe;
    /**
     * isImport defaults to false; its accessors are isImport/setImport, so bean tools see the
     * property under the name import.
     */
    private boolean isImport;
    /**
     * wareInfoList is null until set and is returned by reference.
     */
    private List<WareInfoListSave> wareInfoList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTemplateType() {
        return orderTemplateType;
    }

    public void setOrderTemplateType(String orderTemplateType) {
        this.orderTemplateType = orderTemplateType;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIsJuhe() {
        return isJuhe;
    }

    public void setIsJuhe(String isJuhe) {
        this.isJuhe = isJuhe;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean isImport) {
        this.isImport = isImport;
    }

    public List<WareInfoListSave> getWareInfoList() {
        return wareInfoList;
    }

    public void setWareInfoList(List<WareInfoListSave> wareInfoList) {
        this.wareInfoList = wareInfoList;
    }

    /**
     * Because the class is not static, creating one needs an enclosing instance, as in order.new
     * WareInfoListSave().
     */
    public class WareInfoListSave implements Serializable {

        private String wareId;
        private String wname;
        /**
         * imageurl is stored as given; it is not checked or resolved here.
         */
        private String imageurl;

        public String getWareId() {
            return wareId;
        }

        public void setWareId(String wareId) {
            this.wareId = wareId;
        }

        public String getWname() {
            return wname;
        }

        public void setWname(String wname) {
            this.wname = wname;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }
    }
}
