/*
 * Carries one Exprpt record. getObject returns it with a narrowed type, and it stays null until
 * set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Exprpt;

public class PayApprovalResponseModel extends SampleResponseModel {

    private Exprpt object;

    @Override
    public Exprpt getObject() {
        return object;
    }

    public void setObject(Exprpt object) {
        this.object = object;
    }

}
