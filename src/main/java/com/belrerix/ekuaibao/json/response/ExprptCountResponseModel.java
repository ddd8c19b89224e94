/*
 * Models the per-status count reply. getObject returns a Sum whose count list pairs each status
 * with its number of bills.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

/**
 * 各状态的单据数量: object = {count}
 */
public class ExprptCountResponseModel extends SampleResponseModel {

    private Sum object;

    @Override
    public Sum getObject() {
        return object;
    }

    public void setObject(Sum object) {
        this.object = object;
    }

    /**
     * Static nested, so it needs no enclosing instance. It holds only the count list, which is
     * null if the key is missing.
     */
    public static class Sum implements java.io.Serializable {

        private List<Count> count;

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
             * An int, so an absent sum reads as 0, the same as a status explicitly reported with
             * zero bills.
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
