/*
 * Helpers that record named failure events through the IFStatisticsHandler singleton, with a
 * prefix added to the error text.
 */
package com.raltalix.qsapp.statis;

/**
 * Named statistics events.
 */
public class Statis {
    /** 视频发送 (20003) */
    private static final String EVENT_SEND_VIDEO = "20003";

    public static void onSendVideoMsgFail(String error) {
        IFStatisticsHandler.getInstance().onErrorActionEvent(EVENT_SEND_VIDEO, "视频发送失败，" + error);
    }
}
