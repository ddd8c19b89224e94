/*
 * Carries the reply to saving a consume record. getObject is overridden with the narrower Consume
 * type, so callers get the saved record without a cast; it stays null until setObject assigns it.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Consume;

/**
 * 保存消费记录的返回: object为保存后的记录(id为记录id), token为下次上传图片的凭证
 */
public class AddConsumeResponseModel extends SampleResponseModel {

    private Consume object;

    @Override
    public Consume getObject() {
        return object;
    }

    public void setObject(Consume object) {
        this.object = object;
    }
}
