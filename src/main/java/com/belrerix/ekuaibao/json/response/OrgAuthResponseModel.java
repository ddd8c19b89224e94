/*
 * Wraps a list of OrgAuth items, returned by a getObject override that narrows the inherited
 * Object type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.OrgAuth;

import java.util.List;

public class OrgAuthResponseModel extends SampleResponseModel {

    private List<OrgAuth> object;

    @Override
    public List<OrgAuth> getObject() {
        return object;
    }

    public void setObject(List<OrgAuth> object) {
        this.object = object;
    }
}
