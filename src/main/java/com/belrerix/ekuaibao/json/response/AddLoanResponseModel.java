/*
 * Keeps the payload as a plain Object; callers must cast it to whatever runtime type Fastjson
 * produced.
 */
package com.belrerix.ekuaibao.json.response;

public class AddLoanResponseModel extends SampleResponseModel {

    private Object object;

    @Override
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
