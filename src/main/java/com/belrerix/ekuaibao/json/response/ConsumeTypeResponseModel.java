/*
 * Wraps the fee-type list reply and narrows getObject to List<EkbFeeType>. The list is null until
 * setObject assigns it.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.EkbFeeType;
import java.util.List;

/**
 * 费用类型列表
 */
public class ConsumeTypeResponseModel extends SampleResponseModel {

    private List<EkbFeeType> object;

    @Override
    public List<EkbFeeType> getObject() {
        return object;
    }

    public void setObject(List<EkbFeeType> object) {
        this.object = object;
    }
}
