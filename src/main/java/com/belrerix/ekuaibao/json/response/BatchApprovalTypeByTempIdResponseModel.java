/*
 * Response extending BaseResponseModel directly, whose TypeBatch payload holds two strings,
 * firmForTemplateId and customForTemplateId. checkDataComplete always returns false, regardless of
 * what was parsed.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class BatchApprovalTypeByTempIdResponseModel extends BaseResponseModel {
    private TypeBatch object;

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
     * Serializable non-static inner class tied to its enclosing response; either field is null
     * when its key is missing.
     */
    public class TypeBatch implements Serializable {
        private String firmForTemplateId;
        private String customForTemplateId;

        public String getFirmForTemplateId() {
            return firmForTemplateId;
        }

        public void setFirmForTemplateId(String firmForTemplateId) {
            this.firmForTemplateId = firmForTemplateId;
        }

        public String getCustomForTemplateId() {
            return customForTemplateId;
        }

        public void setCustomForTemplateId(String customForTemplateId) {
            this.customForTemplateId = customForTemplateId;
        }
    }
}
