package com.raltalix.qsapp.model;

/**
 * The result of opening a friend circle red packet: status 1 got money, 2 expired.
 */
public class FcOpenRedInfo {
    public int status;
    public long money;
}
