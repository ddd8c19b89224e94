/*
 * Plain bean of six strings describing a bill linked to an application. It implements IBaseModel
 * so it can be passed wherever that type is expected. Setters store values unchecked, and getters
 * return null until a value is set.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 申请单关联的单据
 */
public class RefBill implements IBaseModel {

    private String id;
    /**
     * billtype and status are raw strings, with no validation or enum mapping here.
     */
    private String billtype;
    private String status;
    private String title;
    /**
     * amount is kept as text, so any parsing or arithmetic is left to callers.
     */
    private String amount;
    private String templatename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTemplatename() {
        return templatename;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }
}
