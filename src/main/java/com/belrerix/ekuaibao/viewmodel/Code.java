/*
 * Serializable pair of an id and a bill type, fixed at construction with no setters, so it can be
 * passed as an Intent extra.
 */
package com.belrerix.ekuaibao.viewmodel;

import java.io.Serializable;

public class Code implements Serializable {
    private String id;
    private String billtype;

    public Code(String id, String billtype) {
        this.id = id;
        this.billtype = billtype;
    }

    public String getId() {
        return id;
    }

    public String getBilltype() {
        return billtype;
    }
}
