/*
 * Carries a BaseList of AddPayeeInfo records as the reply object.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.model.BaseList;

public class UserGetBankInfoResponseModel extends SampleResponseModel {

    private BaseList<AddPayeeInfo> object;

    /**
     * Overrides getObject to return BaseList<AddPayeeInfo> directly, so callers of this type need
     * no cast.
     */
    @Override
    public BaseList<AddPayeeInfo> getObject(){
        return object;
    }

    public void setObject(BaseList<AddPayeeInfo> object){
        this.object = object;
    }
}
