/*
 * Bill template bean: metadata strings, four boolean flags, and two lists of the nested Fields
 * type, one for header fields and one for detail fields. Several yes/no values (disabled,
 * isdelete, isactive) are strings on the template but ints on Fields, so checks written for one
 * level do not carry over to the other. visibleRange keeps its department-id array as raw JSON
 * text, and turning it into ids is left to callers. Fields entries carry both the field definition
 * and the value filled in for it.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;
import java.util.List;

/**
 * 单据模板: 可见范围(部门id的JSON数组)、表头字段(fields)与明细字段(detail_fields)
 */
public class ReqTemplate implements IBaseModel {

    /**
     * id is a boxed Long, null until set, while Fields.id is a primitive long that reads 0 when
     * unset.
     */
    private Long id;
    private String code;
    private String name;
    private String description;
    /**
     * visibleRange is unparsed JSON text; an empty or null value is passed through as is.
     */
    private String visibleRange;
    private String displayDepart;
    /**
     * optionalFeeType is a single string; how its items are separated is not defined here.
     */
    private String optionalFeeType;
    private String disabled;
    private String isdelete;
    private String isactive;
    /**
     * The four booleans default to false when never set.
     */
    private boolean isInvoiceCommit;
    private boolean isCanCopy;
    private boolean bOPS;
    private boolean isOldTem;
    /**
     * fields and detail_fields share the Fields type; each entry also has its own isdetail int,
     * and nothing here keeps it consistent with the list it sits in.
     */
    private List<Fields> fields;
    private List<Fields> detail_fields;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVisibleRange() {
        return visibleRange;
    }

    public void setVisibleRange(String visibleRange) {
        this.visibleRange = visibleRange;
    }

    public String getDisplayDepart() {
        return displayDepart;
    }

    public void setDisplayDepart(String displayDepart) {
        this.displayDepart = displayDepart;
    }

    public String getOptionalFeeType() {
        return optionalFeeType;
    }

    public void setOptionalFeeType(String optionalFeeType) {
        this.optionalFeeType = optionalFeeType;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public boolean isIsInvoiceCommit() {
        return isInvoiceCommit;
    }

    public void setIsInvoiceCommit(boolean isInvoiceCommit) {
        this.isInvoiceCommit = isInvoiceCommit;
    }

    public boolean isIsCanCopy() {
        return isCanCopy;
    }

    public void setIsCanCopy(boolean isCanCopy) {
        this.isCanCopy = isCanCopy;
    }

    public boolean isBOPS() {
        return bOPS;
    }

    public void setBOPS(boolean bOPS) {
        this.bOPS = bOPS;
    }

    public boolean isOldTem() {
        return isOldTem;
    }

    public void setIsOldTem(boolean isOldTem) {
        this.isOldTem = isOldTem;
    }

    public List<Fields> getFields() {
        return fields;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    public List<Fields> getDetail_fields() {
        return detail_fields;
    }

    public void setDetail_fields(List<Fields> detail_fields) {
        this.detail_fields = detail_fields;
    }

    /**
     * 模板字段; value/enumid为填写的值
     */
    public static class Fields implements java.io.Serializable {

        /**
         * Static nested class, so a Fields entry holds no reference to its ReqTemplate and can be
         * built on its own.
         */
        private long id;
        private String field;
        private String label;
        private String placeholder;
        /**
         * inputtype and maxlen are primitive ints, so an unset entry reads 0 for both, and a
         * maxlen of 0 is indistinguishable from an absent limit.
         */
        private int inputtype;
        private int maxlen;
        /**
         * optional, disabled, isdelete and isdetail are ints rather than booleans, so callers
         * compare them against numbers.
         */
        private int optional;
        private int disabled;
        private int isdelete;
        private int isdetail;
        /**
         * enumtypecode names the enum type; enumid and value are both strings, so numeric input
         * stays text here.
         */
        private String enumtypecode;
        private String enumid;
        private String value;
        /**
         * This attachment list belongs to a single field and is separate from any bill-level
         * attachment list.
         */
        private List<Img> attachmentList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public int getInputtype() {
            return inputtype;
        }

        public void setInputtype(int inputtype) {
            this.inputtype = inputtype;
        }

        public int getMaxlen() {
            return maxlen;
        }

        public void setMaxlen(int maxlen) {
            this.maxlen = maxlen;
        }

        public int getOptional() {
            return optional;
        }

        public void setOptional(int optional) {
            this.optional = optional;
        }

        public int getDisabled() {
            return disabled;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }

        public int getIsdelete() {
            return isdelete;
        }

        public void setIsdelete(int isdelete) {
            this.isdelete = isdelete;
        }

        public int getIsdetail() {
            return isdetail;
        }

        public void setIsdetail(int isdetail) {
            this.isdetail = isdetail;
        }

        public String getEnumtypecode() {
            return enumtypecode;
        }

        public void setEnumtypecode(String enumtypecode) {
            this.enumtypecode = enumtypecode;
        }

        public String getEnumid() {
            return enumid;
        }

        public void setEnumid(String enumid) {
            this.enumid = enumid;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<Img> getAttachmentList() {
            return attachmentList;
        }

        public void setAttachmentList(List<Img> attachmentList) {
            this.attachmentList = attachmentList;
        }
    }
}
