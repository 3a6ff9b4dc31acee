package com.raltalix.qsapp.model;

/**
 * A line of the coin ledger; amount carries its sign ("+10").
 */
public class CoinDetail {
    public String amount;
    public String remark;
    public String createdTime;
}
