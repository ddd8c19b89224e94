/*
 * Holds an id plus label, description and category strings; DaoSession routes this type to
 * homePageInfoDao.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.annotation.JSONField;

public class IdRecord {

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    Long id;
    String label;
    String description;
    String category;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public IdRecord() {
    }

    public IdRecord(Long id, String label, String description, String category) {
        this.id = id;
        this.category = category;
        this.label = label;
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * fastjson reads and writes this property under the JSON key _id. The same annotation on the
     * getter and the setter keeps both directions on that name.
     */
    @JSONField(name = "_id")
    public Long getId() {
        return id;
    }

    @JSONField(name = "_id")
    public void setId(Long id) {
        this.id = id;
    }

}
