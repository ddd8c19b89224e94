/*
 * Keeps the payload as a Fastjson JSONObject, so callers read its keys dynamically rather than
 * through a typed class.
 */
package com.belrerix.ekuaibao.json.response;

import com.alibaba.fastjson.JSONObject;

public class AuthorizeResponseModel extends SampleResponseModel {

    private JSONObject object;

    @Override
    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }
}
