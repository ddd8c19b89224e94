/*
 * Defines the common envelope that every response shares: the server fields plus two raw-JSON
 * strings filled on the client. Subclasses narrow getObject to their payload type and must supply
 * checkDataComplete. Here getObject returns null, so a subclass that doesn't override it reports
 * no payload.
 */
package com.belrerix.ekuaibao.json.response;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 服务器返回的公共结构: code("100" = 成功)、message、title、tips、token 与 object(由子类声明类型)
 */
public abstract class BaseResponseModel implements IBaseModel {

    /**
     * A fixed version id keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String message;
    private String title;
    private String tips;
    private String token;
    /**
     * 客户端字段: 第三方列表的原始返回内容(由ResponseParser写入)
     */
    private String json;
    /**
     * 客户端字段: 滴滴详情的data节点(由ResponseParser写入)
     */
    private String didiJson;

    /**
     * Abstract, so each concrete response must decide for itself what a complete payload means.
     */
    public abstract boolean checkDataComplete();

    /**
     * Returns null by default. Subclasses override it with a narrower return type, which Java
     * allows because return types are covariant.
     */
    public Object getObject() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDidiJson() {
        return didiJson;
    }

    public void setDidiJson(String didiJson) {
        this.didiJson = didiJson;
    }
}
