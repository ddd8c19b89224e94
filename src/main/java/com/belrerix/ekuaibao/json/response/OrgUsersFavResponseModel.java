/*
 * Holds a page of Orguser entries in a BaseList and reports itself complete unconditionally.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.model.BaseList;

public class OrgUsersFavResponseModel extends PageInfoResponseModel {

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
     * Returns the BaseList's size(), and counts a null object as zero entries instead of throwing.
     */
    @Override
    public int getDataSize() {
        return object == null ? 0 : object.size();
    }
}
