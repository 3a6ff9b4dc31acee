package com.raltalix.qsapp.model.gift;

/**
 * A line of the gift ledger; amount carries its sign ("+2").
 */
public class GiftAccountDetail {
    public String amount;
    public String remark;
    public String createdTime;
    public int status;
}
