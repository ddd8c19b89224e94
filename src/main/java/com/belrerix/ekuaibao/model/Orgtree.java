/*
 * Node of an organisation tree holding child nodes, a father value, a member count and a checked
 * flag. clone makes an independent copy by round-tripping through fastjson JSON text.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.database.dao.Enum;

import java.io.Serializable;
import java.util.List;

/**
 * 机构树(Orgtree)实体类 Entity.<br/>
 * 机构树.
 */
public class Orgtree implements Serializable {
    private List<Orgtree> son;
    private Enum father;
    private int member=0;
    private boolean checked = false;

    public List<Orgtree> getSon() {
        return son;
    }

    public void setSon(List<Orgtree> son) {
        this.son = son;
    }

    public Enum getFather() {
        return father;
    }

    public void setFather(Enum father) {
        this.father = father;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Orgtree clone(){
        Orgtree orgtree = null;
        try{
            // The JSON round trip copies whatever fastjson writes through the getters and reads
            // back through the setters, so the son list is rebuilt recursively instead of shared.
            // Any exception is swallowed and null is returned.
            orgtree =  JSON.parseObject(JSON.toJSONString(this), Orgtree.class);
        } catch (Exception e) {
        }
        return orgtree;
    }
}
