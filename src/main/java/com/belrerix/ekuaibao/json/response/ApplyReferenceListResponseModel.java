/*
 * Response whose payload wraps a list of Apply records under "applybills"; ResponseParser walks
 * the same JSON array and attaches each element's raw text to the Apply at the matching index.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Apply;

import java.io.Serializable;
import java.util.List;

public class ApplyReferenceListResponseModel extends SampleResponseModel {

    private BussTrip object;

    @Override
    public BussTrip getObject() {
        return object;
    }

    public void setObject(BussTrip object) {
        this.object = object;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing response model.
     */
    public class BussTrip implements Serializable{
        private List<Apply> applybills;

        public List<Apply> getApplybills() {
            return applybills;
        }

        public void setApplybills(List<Apply> applybills) {
            this.applybills = applybills;
        }
    }
}
