/*
 * Carries a plain List of UserModel entries as the reply object rather than a BaseList. It stays
 * null until setObject runs.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.UserModel;

import java.util.List;

public class UserListResponseModel extends SampleResponseModel {

    private List<UserModel> object;

    @Override
    public List<UserModel> getObject() {
        return object;
    }

    public void setObject(List<UserModel> object) {
        this.object = object;
    }
}
