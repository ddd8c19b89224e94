/*
 * Models an order-list reply holding an identifier string and a list of Orders. Each order carries
 * type, status, id, price, a cancel flag, submission text, a parent id and an OrderMsg, whose
 * WareInfoList entries give an item id, a name and an image address. No field has an initializer,
 * so every reference is null and the cancel flag is false until a setter runs. The nesting is
 * built from inner classes, so a WareInfoList needs an OrderMsg, which needs an Orders, which
 * needs this response.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class TP_JingDongResponseModel extends SampleResponseModel {
    private String sid;
    /**
     * Null on a new instance, so callers must check it before iterating.
     */
    private List<Orders> orderList;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<Orders> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Orders> orderList) {
        this.orderList = orderList;
    }

    public class Orders {
        private String orderType;
        private String orderStatus;
        private String orderId;
        /**
         * Price is kept as text, and no parsing or rounding happens here.
         */
        private String price;
        /**
         * A primitive, so it reads false when never set. It is reached through isCancleOrder and
         * setCancleOrder, whose names differ from the field name.
         */
        private boolean cancelOrder;
        private String dataSubmit;
        private OrderMsg orderMsg;
        private String parentId;

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isCancleOrder() {
            return cancelOrder;
        }

        public void setCancleOrder(boolean cancelOrder) {
            this.cancelOrder = cancelOrder;
        }

        public String getDataSubmit() {
            return dataSubmit;
        }

        public void setDataSubmit(String dataSubmit) {
            this.dataSubmit = dataSubmit;
        }

        public OrderMsg getOrderMsg() {
            return orderMsg;
        }

        public void setOrderMsg(OrderMsg orderMsg) {
            this.orderMsg = orderMsg;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        /**
         * Holds only the item list. getWareInfoList returns the stored reference itself, so
         * changes made through it are seen by every holder.
         */
        public class OrderMsg {
            private List<WareInfoList> wareInfoList;

            public List<WareInfoList> getWareInfoList() {
                return wareInfoList;
            }

            public void setWareInfoList(List<WareInfoList> wareInfoList) {
                this.wareInfoList = wareInfoList;
            }

            public class WareInfoList {
                private String wareId;

                private String wname;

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
    }
}
