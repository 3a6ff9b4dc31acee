/*
 * Holds one friend circle red packet's totals and the records of who opened it.
 */
package com.raltalix.qsapp.model;

import java.util.List;

public class FcRedDetailInfo {
    public FcRedPacketInfo redpacketinfo;
    public List<OpenRecords> openrecords;
}
