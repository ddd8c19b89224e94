/*
 * Holds third-party import results as an ArrayList of ThirdImport plus a total.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.ThirdImport;
import java.util.ArrayList;

/**
 * 第三方导入结果: message为"SUCCESS"时object为订单, total为条数
 */
public class ThirdImportResultResponseModel extends SampleResponseModel {

    /**
     * Defaults to 0 and is not derived from object, so it can differ from object.size().
     */
    private int total;
    /**
     * Declared as the concrete ArrayList type, and the getObject override returns it without
     * widening.
     */
    private ArrayList<ThirdImport> object;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public ArrayList<ThirdImport> getObject() {
        return object;
    }

    public void setObject(ArrayList<ThirdImport> object) {
        this.object = object;
    }
}
