/*
 * Holds one record made of an id, a name and seven rule groups, each kept in its own nested bean
 * with plain getters and setters. The outer model keeps a single ObjectBean, returns it from
 * getObject and reports its data as complete without looking at it. Every nested bean is static,
 * so it can be created without an enclosing response. Most beans pair a numeric value with a list
 * of string reasons. The two order beans add an int duration, and AdvanceRouteBean carries a value
 * only.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;
import java.util.List;

public class MallCheckResponseModel extends SampleResponseModel {

    /**
     * Null until setObject runs; the model sets no default.
     */
    private ObjectBean object;

    /**
     * Narrows SampleResponseModel's Object return to ObjectBean, so callers read the bean without
     * a cast.
     */
    @Override
    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Returns true even when object is null, so a caller that passes this check still needs its
     * own null test before reading getObject().
     */
    @Override
    public boolean checkDataComplete() {
        return true;
    }

    /**
     * Serializable so it can be passed whole; its nested beans implement Serializable as well.
     */
    public static class ObjectBean implements Serializable {

        /**
         * The accessors keep the leading underscore as get_id and set_id, matching the field name
         * exactly.
         */
        private String _id;

        private String name;

        private DiscountBean discount;

        private AdvanceBean advance;

        private MinimumPriceBean minimumPrice;

        private ScopeBean scope;

        private AdvanceRouteBean advanceRoute;

        /**
         * Both order lists stay null rather than empty until their setters run, so check for null
         * before iterating.
         */
        private List<OrderAmountBean> orderAmount;

        private List<OrderNumBean> orderNum;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public AdvanceRouteBean getAdvanceRoute() {
            return advanceRoute;
        }

        public void setAdvanceRoute(AdvanceRouteBean advanceRoute) {
            this.advanceRoute = advanceRoute;
        }

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        public AdvanceBean getAdvance() {
            return advance;
        }

        public void setAdvance(AdvanceBean advance) {
            this.advance = advance;
        }

        public MinimumPriceBean getMinimumPrice() {
            return minimumPrice;
        }

        public void setMinimumPrice(MinimumPriceBean minimumPrice) {
            this.minimumPrice = minimumPrice;
        }

        public ScopeBean getScope() {
            return scope;
        }

        public void setScope(ScopeBean scope) {
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<OrderAmountBean> getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(List<OrderAmountBean> orderAmount) {
            this.orderAmount = orderAmount;
        }

        public List<OrderNumBean> getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(List<OrderNumBean> orderNum) {
            this.orderNum = orderNum;
        }

        /**
         * Same shape as OrderAmountBean: an int duration, an int value and a reasons list. The two
         * are separate types, so neither can be passed where the other is expected.
         */
        public static class OrderNumBean implements Serializable {

            private int duration;
            private int value;
            /**
             * Null until set; nothing here checks the strings it holds.
             */
            private List<String> optionalReasons;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public List<String> getOptionalReasons() {
                return optionalReasons;
            }

            public void setOptionalReasons(List<String> optionalReasons) {
                this.optionalReasons = optionalReasons;
            }
        }

        public static class OrderAmountBean implements Serializable {

            private int duration;
            private int value;
            private List<String> optionalReasons;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public List<String> getOptionalReasons() {
                return optionalReasons;
            }

            public void setOptionalReasons(List<String> optionalReasons) {
                this.optionalReasons = optionalReasons;
            }
        }

        /**
         * userId is a wildcard list, so its elements can be read only as Object, and nothing but
         * null can be added through getUserId().
         */
        public static class ScopeBean implements Serializable {

            private int orgId;
            private List<?> userId;

            public int getOrgId() {
                return orgId;
            }

            public void setOrgId(int orgId) {
                this.orgId = orgId;
            }

            public List<?> getUserId() {
                return userId;
            }

            public void setUserId(List<?> userId) {
                this.userId = userId;
            }
        }

        /**
         * Here value is a double, so a fractional amount such as 9.5 is kept whole; DiscountBean
         * is typed the same way.
         */
        public static class MinimumPriceBean implements Serializable {

            private double value;

            private List<String> optionalReasons;

            public double getValue() {
                return value;
            }

            public void setValue(double value) {
                this.value = value;
            }

            public List<String> getOptionalReasons() {
                return optionalReasons;
            }

            public void setOptionalReasons(List<String> optionalReasons) {
                this.optionalReasons = optionalReasons;
            }
        }

        /**
         * value is an int here, unlike in DiscountBean and MinimumPriceBean, so a fraction cannot
         * be stored in it.
         */
        public static class AdvanceBean implements Serializable {

            private int value;
            private List<String> optionalReasons;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public List<String> getOptionalReasons() {
                return optionalReasons;
            }

            public void setOptionalReasons(List<String> optionalReasons) {
                this.optionalReasons = optionalReasons;
            }
        }

        public static class DiscountBean implements Serializable {

            private double value;

            private List<String> optionalReasons;

            public double getValue() {
                return value;
            }

            public void setValue(double value) {
                this.value = value;
            }

            public List<String> getOptionalReasons() {
                return optionalReasons;
            }

            public void setOptionalReasons(List<String> optionalReasons) {
                this.optionalReasons = optionalReasons;
            }
        }

        /**
         * The only rule bean without a reasons list; it holds a single int.
         */
        public static class AdvanceRouteBean implements Serializable {

            private int value;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
