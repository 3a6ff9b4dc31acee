package com.raltalix.qsapp.network.response;

import com.raltalix.qsapp.model.friendcircle.FcInfo;

/**
 * A page of items: the items themselves plus the paging marks the server returns with them.
 */
public class ItemData<T> {
    public T items;
    public boolean ismore;
    public int total;
    public int balance;
    public long ifcoin;
    public long diamond;
    public long morderby;
    public int lastmsgid;
    public int page;
    public int status;
    public FcInfo topmsg;
    public long total_tcomment;
    public String theme;
    public int isCollect;
}
