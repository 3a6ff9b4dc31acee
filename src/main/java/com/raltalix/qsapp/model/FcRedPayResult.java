package com.raltalix.qsapp.model;

/**
 * The wallet balances (coins, gifts) after paying for a red packet.
 */
public class FcRedPayResult {
    public int ifcoin;
    public int ifgift;
}
