package com.raltalix.qsapp.upload.status;

/**
 * How a long-video project is sent.
 */
public class LVProjectConfig {

    /** 1 add-friend request, 2 add-friend video, 3 chat long video, 4 friend circle. A default config is the chat's. */
    public int lVLogicType = 3;
    /** 1 single chat, 2 group. */
    public short chatFormat;
    public long lVChatID;
    /** Delete the chat's earlier messages when the project starts. */
    public boolean isClearOldChats;
    /** When the send step runs; see VBConst.LV.SendPolicy. */
    public int lVSendPolicy = VBConst.LV.SendPolicy.ON_FIRST_PART;
}
