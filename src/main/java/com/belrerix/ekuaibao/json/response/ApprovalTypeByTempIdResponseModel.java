/*
 * Response whose payload is a Type wrapper holding one string, customOrFirm, read from the
 * "object" node.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class ApprovalTypeByTempIdResponseModel extends SampleResponseModel {
    private Type object;

    @Override
    public Type getObject() {
        return object;
    }

    public void setObject(Type object) {
        this.object = object;
    }

    /**
     * Serializable non-static inner class; customOrFirm stays null if the response omits it.
     */
    public class Type implements Serializable{
        private String customOrFirm;

        public String getCustomOrFirm() {
            return customOrFirm;
        }

        public void setCustomOrFirm(String customOrFirm) {
            this.customOrFirm = customOrFirm;
        }
    }
}
