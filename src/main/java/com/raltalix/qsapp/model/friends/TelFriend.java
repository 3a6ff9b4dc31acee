/*
 * Maps a phone book contact that has an account to a row of the telfriend table keyed by uid. The
 * row holds the names with their pinyin forms, head url, phone, relation status and the ex flag,
 * and five more fields live only in memory.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A contact from the phone book that has an account, with the relation to the current user.
 */
@Table(name = "telfriend")
public class TelFriend implements Serializable {
    /**
     * With uid as the id column there is one row per account, even when two phone book entries
     * lead to it.
     */
    @Column(name = "uid", isId = true)
    public String uid;
    @Column(name = "username")
    public String username;
    @Column(name = "pyuname")
    public String pyuname;
    @Column(name = "remark")
    public String remark;
    @Column(name = "pyremark")
    public String pyremark;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "phone")
    public String phone;
    @Column(name = "status")
    public int status;
    /**
     * ex is stored, so it keeps its value across reloads.
     */
    @Column(name = "ex")
    public boolean ex;
    public int score;
    public boolean issend;
    public int addtype;
    public long money;
    public String orderId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPyuname(String pyuname) {
        this.pyuname = pyuname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPyremark(String pyremark) {
        this.pyremark = pyremark;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }

    public int getScore() {
        return score;
    }
}
