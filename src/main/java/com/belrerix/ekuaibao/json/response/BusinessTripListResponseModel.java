/*
 * Models the application-bill list reply: a BussTrip payload with the applybills list and
 * per-status counts. It is reached through a getObject override typed as BussTrip, so no cast is
 * needed.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import java.util.List;

/**
 * 申请单列表: object = {applybills, count}
 */
public class BusinessTripListResponseModel extends SampleResponseModel {

    private BussTrip object;

    @Override
    public BussTrip getObject() {
        return object;
    }

    public void setObject(BussTrip object) {
        this.object = object;
    }

    /**
     * Static nested, so it is built without an enclosing response object. Keep its field names
     * matching the applybills and count keys.
     */
    public static class BussTrip implements java.io.Serializable {

        private List<BusinessTrip> applybills;
        /**
         * Either list is null when its key is absent, so test it before iterating.
         */
        private List<Count> count;

        public List<BusinessTrip> getApplybills() {
            return applybills;
        }

        public void setApplybills(List<BusinessTrip> applybills) {
            this.applybills = applybills;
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
             * Defaults to 0 when missing. This Count is a separate type from the same-shaped Count
             * classes in other responses.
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
