/*
 * Holds the third-party login reply with a userinfo object.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 第三方登录: code为"0"表示成功
 */
public class TP_LoginResponseModel extends SampleResponseModel {

    /**
     * The field name userinfo is all lowercase, while its type is UserInfo.
     */
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public static class UserInfo implements java.io.Serializable {

        /**
         * This is separate from the token inherited from the base envelope:
         * getUserinfo().getToken() and getToken() read different fields.
         */
        private String token;
        private String cid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }
}
