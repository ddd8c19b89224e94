/*
 * Abstract Cloneable model base that requires getSysts and defines TYPE_DELETE as "1".
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

/**
 * 数据依赖基类
 *
 */
public abstract class IEKuaibaoModel implements IBaseModel, Cloneable {
    public static final String TYPE_DELETE = "1";

    public abstract Long getSysts();
}
