package com.renvavel.fzsw.bean;

/**
 * One shelf column (a home tab, a "Discover" row or a ranking tab).
 */
public class ColumnBean {

    private String colId;
    private String colName;
    private String icon;

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
