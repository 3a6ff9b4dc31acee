package com.raltalix.qsapp.model;

/**
 * A tab's title and whether it shows the new-content dot.
 */
public class TabTitle {
    public String title;
    public boolean isNew;

    public TabTitle(String title, boolean isNew) {
        this.title = title;
        this.isNew = isNew;
    }
}
