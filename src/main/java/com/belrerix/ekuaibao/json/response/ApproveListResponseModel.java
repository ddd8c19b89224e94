/*
 * Models the pending-approval list reply: the base envelope plus an ApproveALL payload that holds
 * the bills and the per-status counts. getObject is overridden with the narrower ApproveALL type
 * so callers need no cast.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Approve;
import java.util.List;

/**
 * 待审批列表: object = {bills, count}
 */
public class ApproveListResponseModel extends SampleResponseModel {

    private ApproveALL object;

    @Override
    public ApproveALL getObject() {
        return object;
    }

    public void setObject(ApproveALL object) {
        this.object = object;
    }

    /**
     * Static, so it can be created without an enclosing response. Its field names match the bills
     * and count keys in the class comment; keep them in step.
     */
    public static class ApproveALL implements java.io.Serializable {

        private List<Approve> bills;
        /**
         * This Count is its own type, separate from the identically shaped Count classes in other
         * responses, so a value of one can't be assigned to another.
         */
        private List<Count> count;

        public List<Approve> getBills() {
            return bills;
        }

        public void setBills(List<Approve> bills) {
            this.bills = bills;
        }

        public List<Count> getCount() {
            return count;
        }

        public void setCount(List<Count> count) {
            this.count = count;
        }

        /**
         * 单据状态与该状态下的数量
         */
        public static class Count implements java.io.Serializable {

            private String status;
            /**
             * An int, so a sum the reply leaves out reads as 0 rather than null.
             */
            private int sum;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getSum() {
                return sum;
            }

            public void setSum(int sum) {
                this.sum = sum;
            }
        }
    }
}
