package com.raltalix.qsapp.model.random;

/**
 * A certification tag the user can apply for; ex marks it picked.
 */
public class TagList {
    public int id;
    public String name;
    public String icon;
    public boolean isselected;
    private boolean ex;

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }
}
