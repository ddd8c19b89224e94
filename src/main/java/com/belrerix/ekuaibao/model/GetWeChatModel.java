/*
 * Bundles the four signing values for a WeChat card request. All are kept as strings, so they pass
 * through unchanged.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 微信卡包的签名参数
 */
public class GetWeChatModel implements Serializable {

    private String appId;
    private String nonceStr;
    /**
     * A string even though it holds a time value, so no parsing or unit conversion happens here.
     */
    private String timestamp;
    private String cardSign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCardSign() {
        return cardSign;
    }

    public void setCardSign(String cardSign) {
        this.cardSign = cardSign;
    }
}
