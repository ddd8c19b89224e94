/*
 * Travel order bean of string fields plus an isImport flag. price and time stay text, so
 * formatting and arithmetic are left to callers, and every string is null until set.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 第三方出行订单(机票/火车/酒店)
 */
public class ThirdPart_where implements Serializable {

    /**
     * The getter is getOrderID, so the property name is orderID, unlike orderId in
     * ThirdPart_dididache; the two classes therefore map to different JSON keys.
     */
    private String orderID;
    private String time;
    private String price;
    private String address;
    private String info;
    /**
     * type and platformType are plain strings; no set of allowed values is enforced here.
     */
    private String type;
    /**
     * isImport defaults to false, and its isImport/setImport accessors make bean tools see the
     * property as import.
     */
    private boolean isImport;
    private String platformType;
    private String card;
    private String order;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean isImport) {
        this.isImport = isImport;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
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
}
