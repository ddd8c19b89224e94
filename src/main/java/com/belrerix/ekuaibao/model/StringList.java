/*
 * Wraps an ArrayList of strings in a Serializable bean; items is null until set and is returned by
 * reference, not copied.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 字符串列表(用于Intent传递)
 */
public class StringList implements Serializable {

    private ArrayList<String> items;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
