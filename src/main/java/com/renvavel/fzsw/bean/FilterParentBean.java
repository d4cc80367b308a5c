/*
 * A named filter group whose metaList holds the FilterBean chips shown under that name, with only
 * getters and setters.
 */
package com.renvavel.fzsw.bean;

import java.util.List;

/**
 * A filter group: its name and its chips.
 */
public class FilterParentBean {

    private String metaName;
    private List<FilterBean> metaList;

    public String getMetaName() {
        return metaName;
    }

    public void setMetaName(String metaName) {
        this.metaName = metaName;
    }

    public List<FilterBean> getMetaList() {
        return metaList;
    }

    public void setMetaList(List<FilterBean> metaList) {
        this.metaList = metaList;
    }
}
