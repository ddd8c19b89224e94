/*
 * Carries a nullable Long id and six strings (name, alias, symbol, category, group, icon), each
 * with a getter and setter. DaoSession registers it as the entity of ThirdPartDao.
 */
package com.belrerix.ekuaibao.database.dao;

public class NamedRecord {
    private Long id;
    private String name;
    private String alias;
    private String symbol;
    private String category;
    private String group;
    private String icon;

    /**
     * The no-argument constructor leaves every field null, so code reading a default instance must
     * handle a null id and null strings.
     */
    public NamedRecord() {
    }

    /**
     * Arguments are assigned by position, so swapping two string arguments compiles but stores
     * them in the wrong fields. No value is checked.
     */
    public NamedRecord(Long id, String name, String alias,
                       String symbol, String category, String group, String icon) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.symbol = symbol;
        this.category = category;
        this.group = group;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
