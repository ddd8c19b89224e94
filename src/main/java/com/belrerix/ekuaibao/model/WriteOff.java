/*
 * Carries one write-off entry: the id and type of the source bill and the written-off amount, all
 * as strings, so the amount must be parsed (for example with BigDecimal) before any arithmetic.
 * Being Serializable, it can be put into Intent extras or Bundles.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 核销借款: 借款单及核销金额
 */
public class WriteOff implements Serializable {

    private String sourcebillid;
    private String sourcebilltype;
    private String writtenoffmoney;

    public String getSourcebillid() {
        return sourcebillid;
    }

    public void setSourcebillid(String sourcebillid) {
        this.sourcebillid = sourcebillid;
    }

    public String getSourcebilltype() {
        return sourcebilltype;
    }

    public void setSourcebilltype(String sourcebilltype) {
        this.sourcebilltype = sourcebilltype;
    }

    public String getWrittenoffmoney() {
        return writtenoffmoney;
    }

    public void setWrittenoffmoney(String writtenoffmoney) {
        this.writtenoffmoney = writtenoffmoney;
    }
}
