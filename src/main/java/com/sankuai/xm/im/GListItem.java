/*
 * Plain holder of a saved group's id and name, with a toString for logs.
 */
package com.sankuai.xm.im;

/**
 * 群列表(保存到通讯录的群)中的一项
 */
public class GListItem {
    public long gid;
    public String name;

    @Override
    public String toString() {
        return "GListItem{gid=" + gid + ", name=" + name + '}';
    }
}
