/*
 * Holds the order detail reply, whose payload sits in a data field rather than object. Only the
 * isjuhe string is modeled.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 滴滴订单详情, 订单卡片在data节点
 */
public class DidiDetailResponseModel extends SampleResponseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {

        /**
         * Kept as a raw string, and null when the data node omits it.
         */
        private String isjuhe;

        public String getIsjuhe() {
            return isjuhe;
        }

        public void setIsjuhe(String isjuhe) {
            this.isjuhe = isjuhe;
        }
    }
}
