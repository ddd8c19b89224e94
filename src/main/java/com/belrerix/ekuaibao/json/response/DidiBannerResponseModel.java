/*
 * Holds the banner reply in two plain string fields. Neither is checked here, so either may be
 * null when the reply lacks it.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 滴滴列表的横幅: 图片地址与点击打开的链接
 */
public class DidiBannerResponseModel extends SampleResponseModel {

    private String imgUrl;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
