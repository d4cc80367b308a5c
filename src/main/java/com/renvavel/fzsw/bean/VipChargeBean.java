/*
 * Holds one membership plan as an id, a name, a list price and a discounted price, plus a
 * selection flag the screen toggles; prices stay strings exactly as received, so any arithmetic
 * needs parsing first.
 */
package com.renvavel.fzsw.bean;

/**
 * One VIP plan of /api/wallet/memberList. The selected flag is client state, not part of the JSON.
 */
public class VipChargeBean {

    private String commodityId;
    private String commodityName;
    private String price;
    private String preferentialPrice;
    /**
     * Starts false; with the isSelected/setSelected accessor pair the bean property is named
     * selected, not isSelected.
     */
    private boolean isSelected;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
