/*
 * Carries a single AddPayeeInfo record as the reply object. getObject returns it with its own
 * type, and it is null until set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;

public class UserSaveBankResponseModel extends SampleResponseModel {

    private AddPayeeInfo object;

    @Override
    public AddPayeeInfo getObject(){
        return object;
    }

    public void setObject(AddPayeeInfo object){
        this.object = object;
    }
}
