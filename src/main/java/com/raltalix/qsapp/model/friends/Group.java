package com.raltalix.qsapp.model.friends;

import com.raltalix.qsapp.adapters.bean.IExpandItem;

/**
 * A section of the friend list: type 0 official accounts, 1 friends; size is its friend count.
 */
public class Group implements IExpandItem {
    public int type;
    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
