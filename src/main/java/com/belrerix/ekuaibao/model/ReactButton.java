/*
 * Serializable holder for a title-bar button's name and url, both plain strings stored without
 * checks and null until set.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * RN页面传来的标题栏按钮
 */
public class ReactButton implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
