/*
 * Carries a list of Orginfo records. getObject returns that list, which stays null until setObject
 * is called.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orginfo;

import java.util.List;

public class OrgListResponseModel extends SampleResponseModel {


    private List<Orginfo> object;

    @Override
    public List<Orginfo> getObject() {
        return object;
    }

    public void setObject(List<Orginfo> object) {
        this.object = object;
    }
}
