/*
 * Holds the text shown when a fee period check fails; message is null until set.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 费用期间校验不通过的提示
 */
public class CheckFeePeriod implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
