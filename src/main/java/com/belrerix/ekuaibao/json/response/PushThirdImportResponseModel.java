/*
 * Wraps pushed third-party import results and types getObject as List<ThirdImport>. The list is
 * null whenever no object was set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.ThirdImport;
import java.util.List;

/**
 * 推送的第三方导入: message为"SUCCESS"时object为导入的订单
 */
public class PushThirdImportResponseModel extends SampleResponseModel {

    private List<ThirdImport> object;

    @Override
    public List<ThirdImport> getObject() {
        return object;
    }

    public void setObject(List<ThirdImport> object) {
        this.object = object;
    }
}
