package com.raltalix.qsapp.model;

/**
 * A chat red packet: beopens of intotal opened, the words and when it ran out.
 */
public class RedPacketInfo {
    public int beopens;
    public int intotal;
    public String words;
    public String finishTime;
}
