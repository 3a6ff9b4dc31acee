package com.raltalix.qsapp.model;

/**
 * A sticker template (its icon resource) and whether it is picked.
 */
public class TemplateItem {
    public int mIcon;
    public boolean isSeleted;

    public TemplateItem(int icon, boolean isSeleted) {
        this.mIcon = icon;
        this.isSeleted = isSeleted;
    }
}
