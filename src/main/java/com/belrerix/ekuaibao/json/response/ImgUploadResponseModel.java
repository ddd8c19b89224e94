/*
 * Result of one image upload. key is null when no path came back, so read it only after checking
 * the success code.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 七牛上传结果(客户端生成): code为"200"表示成功, "-1"表示失败; key为图片的存储路径
 */
public class ImgUploadResponseModel extends SampleResponseModel {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
