/*
 * Response carrying one string, customOrFirm4Auditing, inside a Type wrapper that Fastjson builds
 * from the "object" node.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class ApprovalTypeByExpenseIdResponseModel extends SampleResponseModel {
    private Type object;

    @Override
    public Type getObject() {
        return object;
    }

    public void setObject(Type object) {
        this.object = object;
    }

    /**
     * Serializable non-static inner class; its single field stays null when the key is absent from
     * the response.
     */
    public class Type implements Serializable {
        private String customOrFirm4Auditing;

        public String getCustomOrFirm4Auditing() {
            return customOrFirm4Auditing;
        }

        public void setCustomOrFirm4Auditing(String customOrFirm4Auditing) {
            this.customOrFirm4Auditing = customOrFirm4Auditing;
        }
    }
}
