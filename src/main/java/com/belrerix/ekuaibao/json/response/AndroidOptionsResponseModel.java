/*
 * Extends BaseResponseModel directly and reports its data as complete unconditionally, whatever
 * was parsed.
 */
package com.belrerix.ekuaibao.json.response;

public class AndroidOptionsResponseModel extends BaseResponseModel {
    @Override
    public boolean checkDataComplete() {
        return true;
    }
}
