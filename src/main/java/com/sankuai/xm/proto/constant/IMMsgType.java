/*
 * Numeric codes for IM message types, and a fixed set of the codes that need a push. The static
 * block fills pushTypeSet once, when the class loads. After that, isNeedPushType only reads it.
 * Codes left out of the set, such as audio, GPS, revoke and the group-system types, make
 * isNeedPushType return false. Any int that matches no constant here, for example 10, also gives
 * false.
 */
package com.sankuai.xm.proto.constant;

import java.util.HashSet;
import java.util.Set;


public class IMMsgType {

    /**
     * Codes 1 to 9 and 11 to 13 have the same values and names as the matching PubMsgType
     * constants.
     */
    static public final int IM_MSG_TYPE_TEXT = 1;

    static public final int IM_MSG_TYPE_AUDIO = 2;

    static public final int IM_MSG_TYPE_VIDEO = 3;

    static public final int IM_MSG_TYPE_IMAGE = 4;

    static public final int IM_MSG_TYPE_CALENDAR = 5;

    static public final int IM_MSG_TYPE_LINK = 6;

    static public final int IM_MSG_TYPE_MULTI_LINK = 7;

    static public final int IM_MSG_TYPE_FILE = 8;

    static public final int IM_MSG_TYPE_GPS = 9;

    /**
     * Code 10 is skipped here, so no IM type uses it. PubMsgType uses 10 for VCARD.
     */
    static public final int IM_MSG_TYPE_EMOTION = 11;

    static public final int IM_MSG_TYPE_EVENT = 12;

    static public final int IM_MSG_TYPE_CUSTOM = 13;

    static public final int IM_MSG_TYPE_VIDEO_INFO = 14;

    static public final int IM_MSG_TYPE_REDPACKET_INFO = 15;

    static public final int IM_MSG_TYPE_SYSTEM_ADD_FRIEND = 16;

    static public final int IM_MSG_TYPE_SYSTEM_MY_ADDRESS_MATCH = 17;

    static public final int IM_MSG_TYPE_SYSTEM_OTHER_ADDRESS_MATCH = 18;

    static public final int IM_MSG_TYPE_SYSTEM_RECOMMEND = 19;

    static public final int IM_MSG_TYPE_SYSTEM_DEL_FRIEND = 20;

    static public final int IM_MSG_TYPE_SYSTEM_ADD_FRIEND_OTHER = 21;

    static public final int IM_MSG_TYPE_SYSTEM_NORMAL = 22;

    static public final int IM_MSG_TYPE_SYSTEM_ONEWAY_VERIFY = 23;

    static public final int IM_MSG_TYPE_SYSTEM_VERIFY_PASS = 24;

    static public final int IM_MSG_TYPE_SYSTEM_VERIFY_NOPASS = 25;

    static public final int IM_MSG_TYPE_GROUPSYSTEM_EXIT = 26;

    static public final int IM_MSG_TYPE_GROUPSYSTEM_CREATE = 27;

    static public final int IM_MSG_TYPE_GROUPSYSTEM_JOIN = 28;

    static public final int IM_MSG_TYPE_GROUPSYSTEM_UPDATE_NAME = 29;

    static public final int IM_MSG_TYPE_GROUPSYSTEM_REMOVE_USER = 30;

    static public final int IM_MSG_TYPE_SYSTEM_REMOVE_GROUPUSER = 31;

    static public final int IM_MSG_TYPE_OPENREDPACKET_INFO = 32;

    static public final int IM_MSG_TYPE_ISSUEFCIRCLE_INFO = 33;

    static public final int IM_MSG_TYPE_PORCFCIRCLE_INFO = 34;

    static public final int IM_MSG_TYPE_LIVECREATE_INFO = 35;

    static public final int IM_MSG_TYPE_LIVEJOIN_INFO = 36;

    static public final int IM_MSG_TYPE_LIVECLOSE_INFO = 37;

    static public final int IM_MSG_TYPE_LIVESTART_INFO = 38;

    static public final int IM_MSG_TYPE_INLIVE_INFO = 39;

    static public final int IM_MSG_TYPE_OUTLIVE_INFO = 40;

    static public final int IM_MSG_TYPE_VIDEOINTERCOM = 41;

    static public final int IM_MSG_TYPE_SYSTEM_BLOCK = 42;

    static public final int IM_MSG_TYPE_SYSTEM_UNBLOCK = 43;

    static public final int IM_MSG_TYPE_REVOKE_MSG = 44;

    static public final int IM_MSG_TYPE_REVOKE_MSG_HISTORY = 45;

    /**
     * The IM vcard code is 46, while the pub vcard code in PubMsgType is 10. Don't treat the two
     * numbering schemes as interchangeable for this type.
     */
    static public final int IM_MSG_TYPE_VCARD = 46;

    static public final int IM_MSG_TYPE_VIDEO_PAY = 47;

    static public final int IM_MSG_TYPE_SYSTEM_ENYED = 48;

    static public final int IM_MSG_TYPE_NYED_VIDEO_INFO = 49;

    static public final int IM_MSG_TYPE_NYED_CHARGE_NOTIFY = 50;

    static public final int IM_MSG_TYPE_NYED_FRIEND_WITHDRAW_NOTIFY = 51;

    static public final int IM_MSG_TYPE_NYED_SYSTEM_WITHDRAW_NOTIFY = 52;

    static public final int IM_MSG_TYPE_SYSTEM_ENYED_OFFI = 53;

    /**
     * Codes 54 and 55 are skipped, so nothing here maps to them.
     */
    static public final int IM_MSG_TYPE_EXCHANGE_CASH_NOTIFY = 56;

    static public final int IM_MSG_TYPE_LONGVIDEO_INFO = 57;

    static public final int IM_MSG_TYPE_OFFI_REDPACKET_TASK = 58;

    static public final int IM_MSG_TYPE_OFFI_TASK = 59;

    static public final int IM_MSG_TYPE_OFFI_REDPACKET_TASK_RESULT = 60;

    static public final int IM_MSG_TYPE_OFFI_TASK_RESULT = 61;

    static public final int IM_MSG_TYPE_RCHAT_MATCH_SUCCESS = 62;

    static public final int IM_MSG_TYPE_RCHAT_MATCH_BREAK = 63;

    static public final int IM_MSG_TYPE_RCHAT_LINK_LINE_SUCCESS = 64;

    static public final int IM_MSG_TYPE_RCHAT_CLOSE_CHAT = 65;

    static public final int IM_MSG_TYPE_RCHAT_GIVE_GIFT = 66;

    static public final int IM_MSG_TYPE_COMMENTFCIRCLE = 67;

    static public final int IM_MSG_TYPE_REWARDFCIRCLE = 68;

    static public final int IM_MSG_TYPE_FCMSG_AT = 69;

    static public final int IM_MSG_TYPE_FCCOMMENT_AT = 70;

    static public final int IM_MSG_TYPE_VIDEO_TEXT = 71;

    static public final int IM_MSG_TYPE_ADD_FRIEND_REVERT_VIDEO = 72;

    static public final int IM_MSG_TYPE_ADD_FRIEND_REVERT_REDPACKET = 73;

    static public final int IM_MSG_TYPE_VIDEO_TEXT_END = 74;

    /**
     * Written with this exact name in the pushTypeSet block below, so a rename has to change that
     * add call too.
     */
    static public final int M_MSG_TYPE_FC_TO_LONGVIDEO = 75;

    static public final int IM_MSG_TYPE_VIDEO_NAMED_WONDERFUL = 76;

    /**
     * The highest code defined here. It is not in pushTypeSet, so isNeedPushType(77) is false.
     */
    static public final int IM_MSG_TYPE_INVITEIFCOIN = 77;

    /**
     * Written only by the static block below. Its 28 entries are distinct codes, and
     * isNeedPushType looks them up.
     */
    private static Set<Integer> pushTypeSet;

    static {
        // Runs once, during class initialization, so every isNeedPushType call sees the complete
        // set. A new message type only triggers pushes if it is also added here.
        pushTypeSet = new HashSet<Integer>();
        pushTypeSet.add(IM_MSG_TYPE_TEXT);
        pushTypeSet.add(IM_MSG_TYPE_IMAGE);
        pushTypeSet.add(IM_MSG_TYPE_VIDEO_INFO);
        pushTypeSet.add(IM_MSG_TYPE_REDPACKET_INFO);
        pushTypeSet.add(IM_MSG_TYPE_SYSTEM_ADD_FRIEND);
        pushTypeSet.add(IM_MSG_TYPE_SYSTEM_ONEWAY_VERIFY);
        pushTypeSet.add(IM_MSG_TYPE_VIDEOINTERCOM);
        pushTypeSet.add(IM_MSG_TYPE_LIVESTART_INFO);
        pushTypeSet.add(IM_MSG_TYPE_LIVEJOIN_INFO);
        pushTypeSet.add(IM_MSG_TYPE_VCARD);
        pushTypeSet.add(IM_MSG_TYPE_NYED_VIDEO_INFO);
        pushTypeSet.add(IM_MSG_TYPE_NYED_CHARGE_NOTIFY);
        pushTypeSet.add(IM_MSG_TYPE_NYED_FRIEND_WITHDRAW_NOTIFY);
        pushTypeSet.add(IM_MSG_TYPE_NYED_SYSTEM_WITHDRAW_NOTIFY);
        pushTypeSet.add(IM_MSG_TYPE_OFFI_TASK);
        pushTypeSet.add(IM_MSG_TYPE_OFFI_TASK_RESULT);
        pushTypeSet.add(IM_MSG_TYPE_EXCHANGE_CASH_NOTIFY);
        pushTypeSet.add(IM_MSG_TYPE_LONGVIDEO_INFO);
        pushTypeSet.add(IM_MSG_TYPE_OFFI_REDPACKET_TASK_RESULT);
        pushTypeSet.add(IM_MSG_TYPE_OFFI_REDPACKET_TASK);
        pushTypeSet.add(IM_MSG_TYPE_COMMENTFCIRCLE);
        pushTypeSet.add(IM_MSG_TYPE_REWARDFCIRCLE);
        pushTypeSet.add(IM_MSG_TYPE_FCMSG_AT);
        pushTypeSet.add(IM_MSG_TYPE_FCCOMMENT_AT);
        pushTypeSet.add(IM_MSG_TYPE_ADD_FRIEND_REVERT_VIDEO);
        pushTypeSet.add(IM_MSG_TYPE_ADD_FRIEND_REVERT_REDPACKET);
        pushTypeSet.add(M_MSG_TYPE_FC_TO_LONGVIDEO);
        pushTypeSet.add(IM_MSG_TYPE_VIDEO_NAMED_WONDERFUL);
    }

    static public boolean isNeedPushType(Integer msgType) {
        // Compares by Integer value through HashSet.contains. For example, 1 (text) gives true and
        // 2 (audio) gives false. A null argument gives false, because the set never holds null.
        return pushTypeSet.contains(msgType);
    }
}
