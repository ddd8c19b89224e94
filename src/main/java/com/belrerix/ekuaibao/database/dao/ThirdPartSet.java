/*
 * Plain bean for one row of an account-settings list, with no JSON or database mapping. Each field
 * keeps its Java default (null, 0 or false) until a setter assigns it, so a row built without
 * setters is an unbound, non-title row with no name.
 */
package com.belrerix.ekuaibao.database.dao;

/**
 * A row of the third-party account settings list: a title row or an account with its icon, bind
 * state and account name.
 */
public class ThirdPartSet {

    private String thirdName;
    private String thirdAccountName;
    private int thirdType;
    private int image;
    private boolean bindState;
    private boolean lineState;
    /**
     * title marks a row as a heading rather than an account. Nothing here clears the account
     * fields when it is set, so they keep whatever the caller assigned.
     */
    private boolean title;

    public ThirdPartSet() {
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdAccountName() {
        return thirdAccountName;
    }

    public void setThirdAccountName(String thirdAccountName) {
        this.thirdAccountName = thirdAccountName;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isBindState() {
        return bindState;
    }

    public void setIsBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public boolean isLineState() {
        return lineState;
    }

    public void setLineState(boolean lineState) {
        this.lineState = lineState;
    }

    public boolean isTitle() {
        return title;
    }

    public void setIsTitle(boolean title) {
        this.title = title;
    }
}
