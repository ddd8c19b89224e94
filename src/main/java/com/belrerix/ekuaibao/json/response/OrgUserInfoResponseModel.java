/*
 * Carries a single Orguser record, returned by getObject with a narrowed type and null until set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orguser;

public class OrgUserInfoResponseModel extends SampleResponseModel {


    private Orguser object;

    @Override
    public Orguser getObject() {
        return object;
    }

    public void setObject(Orguser object) {
        this.object = object;
    }
}
