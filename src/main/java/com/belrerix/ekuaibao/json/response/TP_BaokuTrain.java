/*
 * Describes one train ticket order: the order id, the total amount, a failure reason and a single
 * Segment with the trip details. Every value stays a string, so any numeric or date use needs
 * parsing by the caller.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

/**
 * 宝库火车票订单
 */
public class TP_BaokuTrain implements Serializable {

    private String orderId;
    /**
     * A string amount. Parse it before adding or comparing, because string comparison orders "10"
     * before "9".
     */
    private String totalMoney;
    /**
     * Null when the reply has no failure text.
     */
    private String failReason;
    /**
     * One segment only, and null when the order has none.
     */
    private Segment segment;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    /**
     * Static nested, so it can be built without an enclosing order.
     */
    public static class Segment implements Serializable {

        /**
         * Kept as the raw date text; no format is enforced here.
         */
        private String fromDate;
        private String fromStation;
        private String arriveStation;
        private String trainCode;

        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getFromStation() {
            return fromStation;
        }

        public void setFromStation(String fromStation) {
            this.fromStation = fromStation;
        }

        public String getArriveStation() {
            return arriveStation;
        }

        public void setArriveStation(String arriveStation) {
            this.arriveStation = arriveStation;
        }

        public String getTrainCode() {
            return trainCode;
        }

        public void setTrainCode(String trainCode) {
            this.trainCode = trainCode;
        }
    }
}
