/*
 * Carries one ReqLoan and extends BaseResponseModel directly. It supplies its own getObject, and
 * its checkDataComplete always returns true.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.ReqLoan;

public class RepaymentResponseModel extends BaseResponseModel {

    private ReqLoan object;

    @Override
    public ReqLoan getObject() {
        return object;
    }

    public void setObject(ReqLoan object) {
        this.object = object;
    }

    @Override
    public boolean checkDataComplete() {
        return true;
    }

}
