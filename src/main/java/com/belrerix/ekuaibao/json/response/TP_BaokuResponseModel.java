/*
 * resultInfo carries JSON as text, so its content needs a second parse before use; it is null when
 * absent.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 宝库接口的返回: code为"Success"时resultInfo为结果JSON
 */
public class TP_BaokuResponseModel extends SampleResponseModel {

    private String resultInfo;

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
}
