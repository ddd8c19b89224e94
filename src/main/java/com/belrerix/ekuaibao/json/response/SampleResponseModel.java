/*
 * Default reply: getObject returns null and checkDataComplete always returns true; subclasses
 * override getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class SampleResponseModel extends BaseResponseModel {

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public boolean checkDataComplete() {
        return true;
    }
}
