/*
 * Same layout as BatchApprovalTypeByExpenseIdResponseModel but with its own TypeBatch inner class,
 * so the two payload types are distinct and cannot be assigned to each other. checkDataComplete
 * likewise always returns false.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class BatchApprovalTypeByExpenseIdResponseModel1 extends BaseResponseModel {
    private TypeBatch object;

    /**
     * Constant false, independent of the parsed payload.
     */
    @Override
    public boolean checkDataComplete() {
        return false;
    }

    @Override
    public TypeBatch getObject() {
        return object;
    }

    public void setObject(TypeBatch object) {
        this.object = object;
    }

    /**
     * Serializable non-static inner class holding three strings; keys missing from the JSON leave
     * the matching fields null.
     */
    public class TypeBatch implements Serializable {
        private String customForFormId;
        private String firmForFormId;
        private String firmForFormIdFinished;

        public String getCustomForFormId() {
            return customForFormId;
        }

        public void setCustomForFormId(String customForFormId) {
            this.customForFormId = customForFormId;
        }

        public String getFirmForFormId() {
            return firmForFormId;
        }

        public void setFirmForFormId(String firmForFormId) {
            this.firmForFormId = firmForFormId;
        }

        public String getFirmForFormIdFinished() {
            return firmForFormIdFinished;
        }

        public void setFirmForFormIdFinished(String firmForFormIdFinished) {
            this.firmForFormIdFinished = firmForFormIdFinished;
        }
    }
}
