/*
 * Response whose payload is a single BatchInfo, typed through the covariant getObject override.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BatchInfo;

public class BatchPayApprovalResponseModel extends SampleResponseModel {
    private BatchInfo object;

    @Override
    public BatchInfo getObject() {
        return object;
    }

    public void setObject(BatchInfo object) {
        this.object = object;
    }
}
