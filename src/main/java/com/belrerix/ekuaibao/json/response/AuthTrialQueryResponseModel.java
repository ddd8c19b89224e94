/*
 * Response whose payload is parsed into a single OrgAuth object, exposed through the covariant
 * getObject override.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.OrgAuth;

public class AuthTrialQueryResponseModel extends SampleResponseModel {
    private OrgAuth object;

    @Override
    public OrgAuth getObject() {
        return object;
    }

    public void setObject(OrgAuth object) {
        this.object = object;
    }
}
