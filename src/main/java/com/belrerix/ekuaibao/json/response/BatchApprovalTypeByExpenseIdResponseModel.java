/*
 * Response extending BaseResponseModel directly, with a TypeBatch payload of three string fields
 * read from the "object" node. checkDataComplete returns false unconditionally, whatever the
 * payload holds.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class BatchApprovalTypeByExpenseIdResponseModel extends BaseResponseModel {
    private TypeBatch object;

    /**
     * Hard-coded false; the result ignores whether object or its fields were filled.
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
     * Serializable non-static inner class whose instances reference the enclosing response; each
     * field stays null when its key is absent.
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
