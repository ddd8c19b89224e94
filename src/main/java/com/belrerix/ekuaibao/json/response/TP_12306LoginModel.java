/*
 * Holds the login reply: a data node carrying loginCheck, plus a messages array for errors.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 12306登录: data.loginCheck为"Y"表示成功, messages为错误信息
 */
public class TP_12306LoginModel extends SampleResponseModel {

    /**
     * An array that is null when the reply omits it, so check it and its length before reading the
     * first message.
     */
    private String[] messages;
    private Data data;

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {

        /**
         * Null when missing. Comparing with "Y".equals(loginCheck) makes an absent value count as
         * not logged in.
         */
        private String loginCheck;

        public String getLoginCheck() {
            return loginCheck;
        }

        public void setLoginCheck(String loginCheck) {
            this.loginCheck = loginCheck;
        }
    }
}
