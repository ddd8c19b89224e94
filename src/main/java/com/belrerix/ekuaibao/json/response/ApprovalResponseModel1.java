/*
 * Same shape as ApprovalResponseModel: the payload is one Exprpt, exposed through a covariant
 * getObject override.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Exprpt;

public class ApprovalResponseModel1 extends SampleResponseModel {

    private Exprpt object;

    @Override
    public Exprpt getObject() {
        return object;
    }

    public void setObject(Exprpt object) {
        this.object = object;
    }
}
