/*
 * Carries a list of relations, each tying a source and an order type to a fee type, all held as
 * strings.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

/**
 * 获取来源等信息映射表
 */
public class ThridConsumeTypeModel extends SampleResponseModel {

    /**
     * Null until set. The class does no lookup, so callers must walk this list to find the fee
     * type for a given source and order type.
     */
    private List<OrderTypeToFeeType> relations;

    public List<OrderTypeToFeeType> getRelations() {
        return relations;
    }

    public void setRelations(List<OrderTypeToFeeType> relations) {
        this.relations = relations;
    }

    public class OrderTypeToFeeType {
        private String source;
        private String orderType;
        private String feeType;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getFeeType() {
            return feeType;
        }

        public void setFeeType(String feeType) {
            this.feeType = feeType;
        }
    }
}
