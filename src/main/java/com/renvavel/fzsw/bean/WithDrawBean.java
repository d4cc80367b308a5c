package com.renvavel.fzsw.bean;

/**
 * One withdrawal amount of the withdraw screen. Built in code; type "1" also shows the gold it costs.
 */
public class WithDrawBean {

    private String money;
    private String type;
    private String moneyToGold;
    private boolean isSelected;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoneyToGold() {
        return moneyToGold;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
