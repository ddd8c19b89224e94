/*
 * Makes an ArrayList that is itself an IBaseModel, so a list of IBaseModel elements can be passed
 * wherever a single IBaseModel is expected; the constructors either copy a collection or start
 * empty.
 */
package com.belrerix.ekuaibao.model;

import com.draralia.interfaces.model.IBaseModel;

import java.util.ArrayList;
import java.util.Collection;

public class BaseList<E extends IBaseModel> extends ArrayList<E> implements IBaseModel {
    private static final long serialVersionUID = 1L;

    public BaseList(Collection<? extends E> c) {
        super(c);
    }

    public BaseList() {
        super();
    }
}
