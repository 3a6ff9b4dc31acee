/*
 * Maps a group chat to a row of the mygroup table keyed by gid, with its name, two head urls,
 * member count and the saved and left flags, plus two flags that live only in memory.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A group chat the user is in. issave marks a group kept in the saved list, quited 1 a group
 * the user has left.
 */
@Table(name = "mygroup")
public class MyGroup implements Serializable {
    @Column(name = "gid", isId = true)
    public String gid;
    @Column(name = "name")
    public String name;
    @Column(name = "gheadurl")
    public String gheadurl;
    @Column(name = "mheadurl")
    public String mheadurl;
    @Column(name = "groupsize")
    public int groupsize;
    @Column(name = "issave")
    public boolean issave;
    @Column(name = "quited")
    public int quited;
    public boolean ex;
    public boolean isselected;

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGheadurl() {
        return gheadurl;
    }

    public void setIssave(boolean issave) {
        this.issave = issave;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }

    /**
     * Only the value 1 counts as left; 0 or any other number reads as still in the group.
     */
    public boolean hasQuited() {
        return quited == 1;
    }

    @Override
    public String toString() {
        // The text leaves out both head urls, ex and isselected.
        return "MyGroup{gid=" + gid + ", name=" + name + ", groupsize=" + groupsize + ", issave=" + issave
                + ", quited=" + quited + "}";
    }
}
