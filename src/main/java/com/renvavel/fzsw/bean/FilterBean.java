package com.renvavel.fzsw.bean;

/**
 * A sort option ("bookLimit") or one chip of a filter group. Which value a chip carries depends on
 * its group: metaValue, metaId, word or catId/catName.
 */
public class FilterBean {

    private String metaName;
    private String metaValue;
    private String metaId;
    private String word;
    private String catId;
    private String catName;
    /**
     * Client-side only: the chosen option or chip.
     */
    private boolean selected;

    public String getMetaName() {
        return metaName;
    }

    public void setMetaName(String metaName) {
        this.metaName = metaName;
    }

    public String getMetaValue() {
        return metaValue;
    }

    public void setMetaValue(String metaValue) {
        this.metaValue = metaValue;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
