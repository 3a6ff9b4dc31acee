/*
 * Numeric codes for pub message types. Most share their values with the like-named IMMsgType
 * codes.
 */
package com.sankuai.xm.proto.constant;

public class PubMsgType {

    static public final int PUB_MSG_TYPE_TEXT = 1;

    static public final int PUB_MSG_TYPE_AUDIO = 2;

    static public final int PUB_MSG_TYPE_VIDEO = 3;

    static public final int PUB_MSG_TYPE_IMAGE = 4;

    static public final int PUB_MSG_TYPE_CALENDAR = 5;

    static public final int PUB_MSG_TYPE_LINK = 6;

    static public final int PUB_MSG_TYPE_MULTI_LINK = 7;

    static public final int PUB_MSG_TYPE_FILE = 8;

    static public final int PUB_MSG_TYPE_GPS = 9;

    /**
     * Fills the slot that IMMsgType leaves empty at 10. The IM vcard code is 46, so vcard codes
     * from the two classes must not be mixed.
     */
    static public final int PUB_MSG_TYPE_VCARD = 10;

    static public final int PUB_MSG_TYPE_EMOTION = 11;

    static public final int PUB_MSG_TYPE_EVENT = 12;

    static public final int PUB_MSG_TYPE_CUSTOM = 13;

}
