/*
 * Stores one member of one group chat as a row of the mygroupone table, with the member's names,
 * head url, remark, type, manager flag and the del and ex flags. Every field is private, and some
 * columns, such as oid, qmd, usertype and del, can be written but have no getter.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A member of a group chat; oid (uid + gid) identifies the membership.
 */
@Table(name = "mygroupone")
public class MyGroupOne implements Serializable {
    /**
     * oid is the id column. Nothing in this class derives it from uid and gid, so callers set it
     * with setOid.
     */
    @Column(name = "oid", isId = true)
    private String oid;
    @Column(name = "uid")
    private String uid;
    @Column(name = "gid")
    private String gid;
    @Column(name = "username")
    private String username;
    @Column(name = "pyuname")
    private String pyuname;
    @Column(name = "headurl")
    private String headurl;
    @Column(name = "remark")
    private String remark;
    @Column(name = "qmd")
    private int qmd;
    /**
     * usertype and ismanager are kept as strings, not numbers, so any check against them compares
     * string values.
     */
    @Column(name = "usertype")
    private String usertype;
    @Column(name = "ismanager")
    private String ismanager;
    @Column(name = "del")
    private boolean del;
    /**
     * Unlike ex in MyGroup, this ex is a stored column and keeps its value when the row is read
     * back.
     */
    @Column(name = "ex")
    private boolean ex;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPyuname() {
        return pyuname;
    }

    public void setPyuname(String pyuname) {
        this.pyuname = pyuname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setQmd(int qmd) {
        this.qmd = qmd;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }

    @Override
    public String toString() {
        // Leaves out the pinyin name, head url, remark, qmd, usertype and ex.
        return "MyGroupOne{oid=" + oid + ", uid=" + uid + ", gid=" + gid + ", username=" + username
                + ", ismanager=" + ismanager + ", del=" + del + "}";
    }
}
