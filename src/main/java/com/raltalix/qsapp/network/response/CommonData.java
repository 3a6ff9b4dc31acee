/*
 * Holds the union of fields that many server replies carry, grouped by topic: paging lists, wallet
 * balances, order and payment parameters, random-chat settings and school search rows. A given
 * reply sets only the fields it concerns. Fields a reply does not carry stay at Java defaults
 * (null, 0, false), so a reader must treat zero and null both as "not sent" and as real values.
 */
package com.raltalix.qsapp.network.response;

import com.raltalix.qsapp.model.AliPay;
import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.Collectpay;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.SchoolInfo;
import com.raltalix.qsapp.model.SearchWantTag;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.model.WxPay;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.TelFriend;

import java.util.List;

/**
 * The payload most endpoints share: each reply fills only the fields it concerns.
 */
public class CommonData<T> {
    /**
     * Generic payload for replies whose main content has its own type; T is chosen by the code
     * that reads the reply.
     */
    public T data;
    public String url;
    /**
     * Two upload tokens of the same type are held in separate fields; read the one that matches
     * the upload target.
     */
    public UploadToken qiniu;
    public UploadToken hulu;
    public AliyunToken aliyun;
    public String token;
    public List<ReCommendFriend> recommendList;
    public long exAmount;
    public int addfriendifcoin;
    public String invNum;
    public float walletamount;
    public String redpacketid;
    public String msg;
    public String warn;

    // paging
    public boolean ismore;
    public int lastindex;
    public int totalCount;
    public List<Friend> itemList;
    public List<Friend> normalitems;
    public List<TelFriend> userList;

    // wallet
    public int balance;
    public long diamondBalance;
    public long exMoney;
    public int ifcoin;
    public long ifgift;
    public long wallet;
    public String defaultType;
    public AliPay alipay;
    public WxPay wxpay;
    public List<Collectpay> collectpaylist;

    // orders and payment
    public String orderId;
    /**
     * Separate from orderId above: Java field names are case sensitive, so each holds its own
     * value and an endpoint may fill either one.
     */
    public String orderid;
    public float amount;
    public int paytype;
    public String alipaysign;
    public String bizType;
    public String paySign;
    public int isWalletPay;
    /**
     * These six string fields and paySign travel together as one set of payment parameters and are
     * read as a group.
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;

    // random chat
    public int authStatus;
    public String benefitsOfAuth;
    public int searchPay;
    public List<SearchWantTag> tags;

    // school search
    public List<SchoolInfo> rows;
    public int enableUpdate;
}
