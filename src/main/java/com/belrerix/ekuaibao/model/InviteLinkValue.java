/*
 * Holds an invite code and its expiry time.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 邀请码与过期时间
 */
public class InviteLinkValue implements Serializable {

    private String code;
    /**
     * A long that defaults to 0 when unset. Its unit isn't stated here, so confirm it before
     * comparing with a clock.
     */
    private long expire;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
