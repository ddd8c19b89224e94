/*
 * Carries one InviteLinkValue returned by getObject. checkDataComplete comes unchanged from
 * SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.InviteLinkValue;

public class QueryInviteResponseModel extends SampleResponseModel {

    private InviteLinkValue object;

    @Override
    public InviteLinkValue getObject() {
        return object;
    }

    public void setObject(InviteLinkValue object) {
        this.object = object;
    }
}
