/*
 * A plain holder of a nullable Long id and five strings, registered in DaoSession as the entity of
 * EnumDefaultValueDao.
 */
package com.belrerix.ekuaibao.database.dao;

public class TextRecord {
    private Long id;
    private String title;
    private String code;
    private String remark;
    private String type;
    private String status;

    public TextRecord() {
    }

    /**
     * Positional arguments follow the field order. This constructor is the only place remark can
     * be given.
     */
    public TextRecord(Long id, String title, String code,
                      String remark, String type, String status) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.remark = remark;
        this.type = type;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * There is no setter for remark, so a default-constructed instance keeps it null.
     */
    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
