/*
 * Has the same single AddPayeeInfo object and typed accessors as UserSaveBankResponseModel, but as
 * a separate type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;

public class UserSaveBankResponseModel1 extends SampleResponseModel {

    private AddPayeeInfo object;

    @Override
    public AddPayeeInfo getObject(){
        return object;
    }

    public void setObject(AddPayeeInfo object){
        this.object = object;
    }
}
