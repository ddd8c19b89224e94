/*
 * Carries one Users record as the reply object. getObject returns it with its own type, and it
 * stays null until set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Users;

/**
 * 用户扩展信息
 */
public class UserInfoExResponseModel extends SampleResponseModel {
    private Users object;

    @Override
    public Users getObject() {
        return object;
    }

    public void setObject(Users object) {
        this.object = object;
    }
}
