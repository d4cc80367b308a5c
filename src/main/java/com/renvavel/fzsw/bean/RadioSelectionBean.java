/*
 * Plain holder for one catalogue range chip: two episode numbers stored as Strings and a selection
 * flag.
 */
package com.renvavel.fzsw.bean;

/**
 * One range chip of an album's catalogue ("1-20", "21-40" ...): the first and last episode number.
 */
public class RadioSelectionBean {
    /**
     * Stored as text, so numeric use needs parsing; "21" and "40" give 40 - 21 + 1 = 20 episodes.
     */
    private String pageStart;
    private String pageEnd;
    /**
     * Client-side flag, false until setSelected(true).
     */
    private boolean selected;

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(String pageEnd) {
        this.pageEnd = pageEnd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
