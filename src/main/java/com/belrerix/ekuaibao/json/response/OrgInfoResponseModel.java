/*
 * Carries a single Orginfo record, exposed through getObject with a narrowed return type.
 * Completeness is inherited.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orginfo;

public class OrgInfoResponseModel extends SampleResponseModel {


    private Orginfo object;

    @Override
    public Orginfo getObject() {
        return object;
    }

    public void setObject(Orginfo object) {
        this.object = object;
    }
}
