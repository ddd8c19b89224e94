/*
 * Carries a list of ReqOrgPayer items returned by getObject. checkDataComplete is inherited
 * unchanged from SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.ReqOrgPayer;

import java.util.List;

public class OrgPayerResponseModel extends SampleResponseModel {

    private List<ReqOrgPayer> object;

    @Override
    public List<ReqOrgPayer> getObject() {
        return object;
    }

    public void setObject(List<ReqOrgPayer> object) {
        this.object = object;
    }
}
