/*
 * Holds one bill id and its amount as a key/value pair.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 预算占用的报销单: 单据id与金额
 */
public class BudgetExprpt implements Serializable {

    private String key;
    /**
     * A boxed Float, so it can be null; unboxing a null value into a float throws
     * NullPointerException.
     */
    private Float value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
