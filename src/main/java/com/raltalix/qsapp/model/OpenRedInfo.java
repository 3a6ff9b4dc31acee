package com.raltalix.qsapp.model;

/**
 * The result of opening a chat red packet: its status and the money (cents) got.
 */
public class OpenRedInfo {
    public int status;
    public long money;

    public OpenRedInfo(int status, long money) {
        this.status = status;
        this.money = money;
    }
}
