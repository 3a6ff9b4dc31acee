package com.raltalix.qsapp.model;

/**
 * A tag to search random chat partners by; ifcoin is its price, checked 1 when picked.
 */
public class SearchWantTag {
    public int id;
    public String name;
    public String icon;
    public int ifcoin;
    public int checked;

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
