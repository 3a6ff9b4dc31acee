package com.raltalix.qsapp.model.friends;

import android.text.TextUtils;

import com.raltalix.qsapp.adapters.bean.IChildItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * A friend (or a user seen from the current user): the relation status and the profile, stored
 * by DbManager2. Status 4 is a two-way friend, 10 a one-way friend.
 */
@Table(name = "friend")
public class Friend implements Serializable, IChildItem, Comparable<Friend> {
    @Column(name = "uid", isId = true)
    public String uid;
    @Column(name = "username")
    public String username;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "remark")
    public String remark;
    @Column(name = "pyuname")
    public String pyuname;
    @Column(name = "pyremark")
    public String pyremark;
    @Column(name = "status")
    public int status;
    @Column(name = "usertype")
    public int usertype;
    @Column(name = "sex")
    public String sex;
    @Column(name = "updateTime")
    public long updateTime;
    @Column(name = "issend")
    public boolean issend;
    @Column(name = "identityscore")
    public int identityscore;
    @Column(name = "newfriendchecked")
    public int newfriendHint = 1;
    @Column(name = "top")
    public int top;
    @Column(name = "block")
    public int block;
    @Column(name = "beblock")
    public int beblock;
    @Column(name = "scores")
    public int scores;

    public String pagebgurl;
    public int gid;
    public boolean ex;
    public String showname;
    public boolean isselected;
    public String source;
    public int addtype;
    public long money;
    public String orderId;
    public long upperLimit;
    public String video;
    public String ismaster;
    public String master;
    public boolean isprotect;
    public List<CareFriend> carelist;
    public String warn;
    public int sameFriendNum;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getPyuname() {
        return pyuname;
    }

    public String getPyremark() {
        return pyremark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNewfriendHint() {
        return newfriendHint;
    }

    public void setNewfriendHint(int newfriendHint) {
        this.newfriendHint = newfriendHint;
    }

    /**
     * A friend not yet seen in the new friends list (the hint is set back to 0 once shown).
     */
    public boolean isNeedHintNewFriend() {
        return newfriendHint == 1;
    }

    /**
     * A friend request that came with a video.
     */
    public boolean isVideoReq() {
        return !TextUtils.isEmpty(video);
    }

    public String getPagebgurl() {
        return pagebgurl;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public String getSource() {
        return source;
    }

    public long getMoney() {
        return money;
    }

    /**
     * The remark the user gave this friend, else the friend's own name.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(remark) ? username : remark;
    }

    /**
     * The relation passed on to the IM user info: the friend status.
     */
    public long getRelation() {
        return status;
    }

    public boolean isTwoWayFriend() {
        return status == 4;
    }

    public boolean isDoubleFriend() {
        return isTwoWayFriend();
    }

    /** Natural order: by pin order (top), then by last update; the friend list sorts in reverse. */
    @Override
    public int compareTo(Friend other) {
        if (top != other.top) {
            return Integer.compare(top, other.top);
        }
        return Long.compare(updateTime, other.updateTime);
    }
}
