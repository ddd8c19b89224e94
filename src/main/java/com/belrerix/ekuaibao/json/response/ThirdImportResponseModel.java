/*
 * Wraps consume records built from third-party orders. getObject returns a BaseList of ReqConsume,
 * total is a count, and thirdIds holds the source order ids.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqConsume;

/**
 * 由第三方订单转成的消费记录, thirdIds为对应订单id(逗号分隔)
 */
public class ThirdImportResponseModel extends SampleResponseModel {

    private BaseList<ReqConsume> object;
    /**
     * Read as sent and defaults to 0; nothing here keeps it equal to the list size.
     */
    private int total;
    /**
     * A single joined string; split it on commas to get the individual ids.
     */
    private String thirdIds;

    @Override
    public BaseList<ReqConsume> getObject() {
        return object;
    }

    public void setObject(BaseList<ReqConsume> object) {
        this.object = object;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getThirdIds() {
        return thirdIds;
    }

    public void setThirdIds(String thirdIds) {
        this.thirdIds = thirdIds;
    }
}
