/*
 * Uri constants for the downstream packets the IM module handles, with IM_URIS gathering all six
 * into one array.
 */
package com.sankuai.xm.im.util;

/**
 * IM模块处理的下行协议
 */
public class IMProtoUriSet {
    public static final int URI_IM_SEND_MSG = 26279937;
    public static final int URI_IM_SEND_MSG_RES = 26279938;
    public static final int URI_IM_SEND_GROUP_MSG = 26279939;
    public static final int URI_IM_SEND_GROUP_MSG_RES = 26279940;
    public static final int URI_IM_SYNC_READ = 26279960;
    public static final int URI_IM_GROUP_NOTICE = 26279964;

    /**
     * A new uri constant must also be added here, or anything that walks this array will not see
     * it.
     */
    public static final int[] IM_URIS = {
            URI_IM_SEND_MSG,
            URI_IM_SEND_MSG_RES,
            URI_IM_SEND_GROUP_MSG,
            URI_IM_SEND_GROUP_MSG_RES,
            URI_IM_SYNC_READ,
            URI_IM_GROUP_NOTICE
    };
}
