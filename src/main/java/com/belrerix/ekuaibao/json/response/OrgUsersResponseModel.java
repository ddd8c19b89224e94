/*
 * Holds a page of Orguser entries in a BaseList; checkDataComplete always returns true.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.model.BaseList;

public class OrgUsersResponseModel extends PageInfoResponseModel {

    private BaseList<Orguser> object;

    @Override
    public BaseList<Orguser> getObject() {
        return object;
    }

    public void setObject(BaseList<Orguser> object) {
        this.object = object;
    }

    @Override
    public boolean checkDataComplete() {
        return true;
    }

    /**
     * Returns the BaseList's size(), with a null object counted as zero entries.
     */
    @Override
    public int getDataSize() {
        return object == null ? 0 : object.size();
    }
}
