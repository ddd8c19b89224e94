/*
 * Response whose payload is a BaseList of AppConfig entries; checkDataComplete is overridden to
 * return true regardless of the list's content.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.AppConfig;
import com.belrerix.ekuaibao.model.BaseList;

public class AppConfigResponseModel extends SampleResponseModel {

    private BaseList<AppConfig> object;


    @Override
    public BaseList<AppConfig> getObject() {
        return object;
    }

    public void setObject(BaseList<AppConfig> object) {
        this.object = object;
    }

    /**
     * Returns true even when object is null, so completeness never depends on the payload.
     */
    @Override
    public boolean checkDataComplete() {
        return true;
    }
}
