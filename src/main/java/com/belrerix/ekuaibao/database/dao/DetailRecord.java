/*
 * A plain data holder with a nullable Long id and six string columns, which DaoSession registers
 * as the entity handled by ThirdAsConsumeTypeDao.
 */
package com.belrerix.ekuaibao.database.dao;

/**
 * 消费类型
 */
public class DetailRecord {
    private Long id;
    private String name;
    private String code;
    private String value;
    private String unit;
    private String note;
    private String extra;

    public DetailRecord() {
    }

    /**
     * Arguments follow the field order id, name, code, value, unit, note, extra. Any of them may
     * be null, since nothing is checked.
     */
    public DetailRecord(Long id, String name, String code,
                        String value, String unit, String note, String extra) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.value = value;
        this.unit = unit;
        this.note = note;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * value has no setter, so it can only be set through the seven-argument constructor. A
     * default-constructed instance keeps it null.
     */
    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
