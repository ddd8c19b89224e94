/*
 * Describes one uploaded attachment with three string fields, each null until set.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;

/**
 * 上传的附件: 存储路径(key)、文件名与大小
 */
public class AttachmentInfo implements Serializable {

    private String key;
    private String name;
    /**
     * A string, not a number, so parse it before any arithmetic; this class fixes no unit.
     */
    private String size;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
