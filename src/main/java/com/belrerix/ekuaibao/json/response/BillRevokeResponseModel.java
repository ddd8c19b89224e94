/*
 * Response with an untyped payload; callers must cast it to the runtime type Fastjson produced.
 */
package com.belrerix.ekuaibao.json.response;

public class BillRevokeResponseModel extends SampleResponseModel {

    private Object object;

    @Override
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
