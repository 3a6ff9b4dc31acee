package com.raltalix.qsapp.model;

/**
 * A friend circle red packet: how many were opened of count, and the coins opened of amount.
 */
public class FcRedPacketInfo {
    public int count;
    public int openCount;
    public long amount;
    public long openAmount;
}
