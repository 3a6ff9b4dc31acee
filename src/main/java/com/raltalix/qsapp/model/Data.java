package com.raltalix.qsapp.model;


import java.util.ArrayList;
import java.util.List;

/**
 * The older reply envelope {errno, errmsg, data, items, ismore, lastindex}; also used as the
 * payload of the wallet and red packet replies.
 */
public class Data<D, E> {
    public int errno;
    public String errmsg;
    public String uid;
    public String username;
    public String headurl;
    public String token;
    public D data;
    public E items;
    public boolean ismore;
    public int lastindex;
    public int totalCount;
    public int balance;
    public String alipaysign;
    public List<Collectpay> collectpaylist;
    public RedPacketInfo redpacketinfo;
    public ArrayList<RedPacketReceiverInfo> openrecords;
    public int statuts;
    public String download_url;
    public float walletamount;
    public String redpacketid;

    public boolean isOk() {
        return errno == 0;
    }
}
