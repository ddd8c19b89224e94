/*
 * Response whose payload is read as a single String value rather than an object.
 */
package com.belrerix.ekuaibao.json.response;

public class BatchSaveConsumeModel extends SampleResponseModel {

    private String object;

    @Override
    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
