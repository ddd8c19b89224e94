/*
 * Plain holder for one bank of the list; its only logic is the image fallback in getImageId.
 */
package com.belrerix.ekuaibao.database.dao;

import com.draralia.interfaces.model.IBaseModel;

/**
 * A bank of the bank list, kept in table "BANK_INFO"; imageId is the drawable shown for it (a
 * generic one while none is set, as for banks the server lists).
 */
public class BankInfo implements IBaseModel {

    private String bankCode;
    private String bankName;
    /**
     * A primitive int can't be null, so 0 is the only value that means no image was set.
     */
    private int imageId;

    public BankInfo() {
    }

    public BankInfo(String bankCode, String bankName, int imageId) {
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.imageId = imageId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getImageId() {
        // Returns the stored id, or the generic drawable when it is 0; for example, an instance
        // built with the no-argument constructor yields R.drawable.other.
        return imageId != 0 ? imageId : com.belrerix.ekuaibao.R.drawable.other;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

}
