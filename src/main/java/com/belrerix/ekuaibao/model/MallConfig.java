/*
 * Holds one named boolean setting.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 商城配置项
 */
public class MallConfig implements Serializable {

    private String name;
    /**
     * A primitive, so an absent value reads as false and can't be told apart from an explicit
     * false.
     */
    private boolean value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
