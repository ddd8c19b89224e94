/*
 * Wraps a list of MallConfig items. getObject narrows the inherited Object return to that list,
 * and checkDataComplete is inherited and returns true.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.MallConfig;

import java.util.List;

public class MallConfigResponseModel extends SampleResponseModel {

    private List<MallConfig> object;

    @Override
    public List<MallConfig> getObject() {
        return object;
    }

    public void setObject(List<MallConfig> object) {
        this.object = object;
    }
}
