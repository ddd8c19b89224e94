/*
 * Base for paged replies: it narrows getObject to a BaseList and requires getDataSize, while
 * checkDataComplete stays abstract.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BaseList;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 分页列表的返回: getDataSize 为本页条数, 用于判断是否还能加载更多
 */
public abstract class PageInfoResponseModel extends BaseResponseModel {

    /**
     * The wildcard lets each subclass return a BaseList of any IBaseModel subtype.
     */
    @Override
    public abstract BaseList<? extends IBaseModel> getObject();

    public abstract int getDataSize();
}
