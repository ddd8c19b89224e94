/*
 * Response whose payload is a single BusinessTrip; after mapping, ResponseParser also copies the
 * raw "object" JSON into that BusinessTrip through setJsonData.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BusinessTrip;

public class AddBusinessTripResponseModel extends SampleResponseModel {

    private BusinessTrip object;

    @Override
    public BusinessTrip getObject() {
        return object;
    }

    public void setObject(BusinessTrip object) {
        this.object = object;
    }
}
