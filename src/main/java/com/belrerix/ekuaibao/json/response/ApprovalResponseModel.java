/*
 * Response whose payload is parsed into a single Exprpt; otherwise it keeps SampleResponseModel's
 * behaviour unchanged.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Exprpt;

public class ApprovalResponseModel extends SampleResponseModel {

    private Exprpt object;

    @Override
    public Exprpt getObject() {
        return object;
    }

    public void setObject(Exprpt object) {
        this.object = object;
    }


}
