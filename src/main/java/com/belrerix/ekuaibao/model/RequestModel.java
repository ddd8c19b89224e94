/*
 * Holds the three strings of a save request for an application bill and sends them through
 * EKuaiBaoRequest. execute passes them in the order value, name, key, which is not the field
 * order, so the call must stay matched to saveApplyBill's parameter order. The int returned is
 * whatever saveApplyBill returns.
 */
package com.belrerix.ekuaibao.model;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.callback.NetworkResponseCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.io.Serializable;

/**
 * 保存/提交申请单的请求: name为动作(100草稿, 200提交), value为审批人id, key为单据JSON
 */
public class RequestModel implements Serializable {

    private String name;
    private String value;
    /**
     * key carries the bill JSON as plain text; it is not built or checked here.
     */
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 发送 /apply/applybillsave.do, 结果交给callback
     */
    public int execute(EKuaiBaoRequest api, NetworkResponseCallback<IBaseModel> callback) {
        return api.saveApplyBill(callback, value, name, key);
    }
}
