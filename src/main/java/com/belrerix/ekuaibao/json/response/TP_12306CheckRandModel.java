/*
 * Holds the captcha check reply, whose outcome sits under data rather than object.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 12306验证码校验: data.result为"1"表示正确
 */
public class TP_12306CheckRandModel extends SampleResponseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested. result is null when missing, so compare with "1".equals(result) to avoid
     * dereferencing null.
     */
    public static class Data implements java.io.Serializable {

        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
