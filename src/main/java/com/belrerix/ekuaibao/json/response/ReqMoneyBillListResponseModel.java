/*
 * Carries a list of HomeBills items. getObject returns it with a narrowed type, and it is null
 * until setObject runs.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.HomeBills;

import java.util.List;

public class ReqMoneyBillListResponseModel extends SampleResponseModel {
    private List<HomeBills> object;

    @Override
    public List<HomeBills> getObject() {
        return object;
    }

    public void setObject(List<HomeBills> object) {
        this.object = object;
    }
}
