/*
 * Holds a list of RefBill items and extends BaseResponseModel directly. It therefore overrides
 * getObject and checkDataComplete itself, and the latter always returns true.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.RefBill;

import java.util.List;

public class RefBillListResponseModel extends BaseResponseModel {

    private List<RefBill> object;

    @Override
    public boolean checkDataComplete() {
        return true;
    }

    @Override
    public List<RefBill> getObject() {
        return object;
    }

    public void setObject(List<RefBill> object) {
        this.object = object;
    }
}
