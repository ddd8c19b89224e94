/*
 * Wraps a BaseList of Template records as the reply object and reports its data as complete.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.model.BaseList;

public class TemplateResponseModel extends BaseResponseModel {

    private BaseList<Template> object;

    @Override
    public BaseList<Template> getObject() {
        return object;
    }

    public void setObject(BaseList<Template> object) {
        this.object = object;
    }

    /**
     * Returns true without looking at object, so a null list still counts as complete.
     */
    @Override
    public boolean checkDataComplete() {
        return true;
    }
}
