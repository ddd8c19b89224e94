/*
 * Holds a page of Consume entries in a BaseList and marks itself complete unconditionally.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Consume;
import com.belrerix.ekuaibao.model.BaseList;

public class SelectConsumeResponseModel extends PageInfoResponseModel {

    private BaseList<Consume> object;


    @Override
    public BaseList<Consume> getObject() {
        return object;
    }

    public void setObject(BaseList<Consume> object) {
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
