/*
 * Wraps a list of department id strings as getObject's narrowed payload. The list is null until
 * setObject assigns it.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

/**
 * 用户所在及可见的部门id
 */
public class UserDepartLinkResponseModel extends SampleResponseModel {

    private List<String> object;

    @Override
    public List<String> getObject() {
        return object;
    }

    public void setObject(List<String> object) {
        this.object = object;
    }
}
