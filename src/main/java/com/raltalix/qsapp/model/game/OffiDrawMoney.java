/*
 * Holds the official withdrawal page: the exchange on offer with its list, the item list, the page
 * text and several cent amounts that the getters turn into units.
 */
package com.raltalix.qsapp.model.game;

import java.util.List;

/**
 * The official wealth withdrawal page: the exchange on offer and the user's withdrawals
 * (money in cents).
 */
public class OffiDrawMoney {
    public int status;
    public long amount;
    public long lastmoney;
    public long totalmoney;
    public long redpacketMoney;
    public String withdrawText;
    public int isInExchangeTime;
    public String exchangeId;
    public String exchangeTitleDate;
    public String exchangeDesc;
    public List<NyedFriend> exchangeList;
    public List<NyedFriend> itemList;
    public String url;
    public String title;
    public String desc;

    /**
     * Dividing by 100.0 gives a double, so amount 250 yields 2.5; the other three getters work the
     * same way.
     */
    public double getAmount() {
        return amount / 100.0;
    }

    public double getLastmoney() {
        return lastmoney / 100.0;
    }

    public double getTotalmoney() {
        return totalmoney / 100.0;
    }

    public double getRedpacketMoney() {
        return redpacketMoney / 100.0;
    }
}
