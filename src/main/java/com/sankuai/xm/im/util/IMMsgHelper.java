/*
 * Converts instant-messaging messages between three shapes: the wire packets PIMSendMsg and
 * PIMSendGroupMsg, the stored MsgInfo and ChatListInfo rows, and the IMMessage and IMChatList
 * objects handed to callers. Incoming packets go through proto2MsgInfo or grpMsg2MsgInfo. Each
 * reads a body type from the payload header and copies that body's fields into MsgInfo's generic
 * content, reserve and extension slots. msgInfo2IMMessage, translate2ChatList and
 * msgInfo2ChatListInfo read those slots back by msgtype, and transformMsgInfoFromDB, through the
 * two send builders, marshals them into outgoing packets. Every converter assumes the same slot
 * layout for a given type, so moving a field in one method means moving it in every other method
 * that handles that type.
 */
package com.sankuai.xm.im.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.OpenRedItem;
import com.raltalix.qsapp.model.UIFcMsgInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertRedPacket;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomCommentfcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomCommentfcircleAt;
import com.sankuai.xm.proto.im.custom.PIMCustomFcToLongVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemExit;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemRemoveUser;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemUpdateName;
import com.sankuai.xm.proto.im.custom.PIMCustomInviteIfcoin;
import com.sankuai.xm.proto.im.custom.PIMCustomIssuefcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemClose;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemIn;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemOut;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemStart;
import com.sankuai.xm.proto.im.custom.PIMCustomLongVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiRedpacketTask;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiRedpacketTaskResult;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTask;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomRchatCloseChat;
import com.sankuai.xm.proto.im.custom.PIMCustomRchatGiveGift;
import com.sankuai.xm.proto.im.custom.PIMCustomRchatLinkLineSuccess;
import com.sankuai.xm.proto.im.custom.PIMCustomRchatMatchBreak;
import com.sankuai.xm.proto.im.custom.PIMCustomRchatMatchSuccess;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsgHistory;
import com.sankuai.xm.proto.im.custom.PIMCustomRewardfcircle;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemAddFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemAddFriendOther;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemBlockFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemDelFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemMyAddressMatch;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemNormal;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOnewayVerify;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOtherAddressMatch;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRecommend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRemoveGroupUser;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemUnBlockFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyNopass;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyPass;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoIntercom;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoNamedWonderful;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoText;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoTextEnd;
import com.sankuai.xm.proto.im.custom.PIMCustomfcircleAt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and a constant log tag, with no mutable state, so its methods can be
 * called in any order. Each call builds and returns new objects. Only Account.getUid(), DBService
 * and logging reach outside the arguments.
 */
public class IMMsgHelper {
    /**
     * Tag passed to android.util.Log by msgInfo2IMMessage for image bodies and by
     * translate2ChatList when a chat id equals the current user's id.
     */
    private static final String TAG = "IMMsgHelper";

    /**
     * Builds a one-to-one MsgInfo from a PIMSendMsg as seen by the user myuid. Header fields are
     * copied first, then direction and status are chosen by comparing the sender with myuid. Then
     * the payload is dispatched on the body type found in its second int. Each branch unmarshalls
     * the whole payload array into the matching body class and spreads its fields over MsgInfo
     * slots. An unrecognised body type becomes a msgtype 12 notice instead of an exception.
     * Nothing is stored; the caller owns the returned object.
     */
    public static MsgInfo proto2MsgInfo(PIMSendMsg msg, long myuid) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.seqId = msg.getSeqId();
        // Category 1 is fixed here and grpMsg2MsgInfo uses 2. msgInfo2IMMessage,
        // translate2ChatList and getChatType treat 2 as group and anything else as one-to-one. The
        // open-red-packet branch below may replace this value.
        msgInfo.category = 1;
        msgInfo.msgtype = msg.getType();
        msgInfo.msgId = msg.getMsgId();
        msgInfo.sender = msg.getFromUid();
        msgInfo.recver = msg.getToUid();
        msgInfo.sstamp = msg.getCts();
        // slId is set to whichever party is not myuid, so a conversation groups both directions.
        // With myuid 10: sender 10 and recver 20 gives dir 0, status 5 and slId 20; sender 20 and
        // recver 10 gives dir 1, status 7 and slId 20.
        if (msgInfo.sender == myuid) {
            msgInfo.dir = 0;
            msgInfo.msgStatus = 5;
            msgInfo.slId = msgInfo.recver;
        } else {
            msgInfo.dir = 1;
            msgInfo.msgStatus = 7;
            msgInfo.slId = msgInfo.sender;
        }
        // fileStatus starts at 0 for every body type. No branch below changes it.
        msgInfo.fileStatus = 0;
        msgInfo.fromName = msg.getFromName();
        msgInfo.msgUuid = msg.getMsgUuid();
        // This is the packet-level extension. Several branches below overwrite it with a field of
        // the decoded body, so for those types the packet value is lost.
        msgInfo.extension = msg.getExtension();
        // ByteBuffer.wrap shares the array without copying and reads big-endian by default. A null
        // payload throws NullPointerException, and a payload shorter than 8 bytes throws
        // BufferUnderflowException before any branch runs. The buffer is only used to peek at the
        // type. Every unmarshall below receives msg.getMessage() again and parses from the start,
        // so the reads here do not shift their position.
        ByteBuffer body = ByteBuffer.wrap(msg.getMessage());
        // skip the packet length, then read the body type
        body.getInt();
        int type = body.getInt();

        // 1 text
        if(type== 26279945) {
            PIMTextInfo textInfo = new PIMTextInfo();
            textInfo.unmarshall(msg.getMessage());
            // contentDecode reverses the Base64 wrapping applied to cipher types 1 to 4 and leaves
            // other cipher types untouched, so content holds readable text. cipher_type is kept in
            // reserve32_3 so transformMsgInfoFromDB can re-encode with contentEncode, and bold is
            // stored as 1 or 0 in reserve32_2, which msgInfo2IMMessage turns back into a boolean.
            msgInfo.content = contentDecode(textInfo.text, textInfo.cipher_type);
            msgInfo.content_reserve1 = textInfo.font_name;
            msgInfo.reserve32_1 = textInfo.font_size;
            msgInfo.reserve32_2 = textInfo.bold ? 1 : 0;
            msgInfo.reserve32_3 = textInfo.cipher_type;
        }else if(type == 26279948) {

            PIMImageInfo imageInfo = new PIMImageInfo();
            imageInfo.unmarshall(msg.getMessage());
            // Image bodies keep content empty. The thumbnail URL, thumbnail size and original URL
            // go to content_reserve1 to content_reserve3. The MIME-style type string is turned
            // into an int in reserve32_1, which msgInfo2IMMessage and transformMsgInfoFromDB
            // convert back with imageTypeInt2String.
            msgInfo.content = "";
            msgInfo.content_reserve1 = imageInfo.thumbImageUrl;
            msgInfo.content_reserve2 = imageInfo.thumbSize;
            msgInfo.content_reserve3 = imageInfo.originalImageUrl;

            msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(imageInfo.type);
        } else if(type == 26279966) {
            // Video slot layout: videoId in content, thumbnail in content_reserve1, gif thumbnail
            // in reserve_string2, and type, subType and version in extension1 to extension3.
            // Duration, size, width and height go to reserve32_1 to reserve32_4 and the timestamp
            // to reserve64_1. transformMsgInfoFromDB case 14 reads these same slots. The body's
            // content replaces the packet extension set above.
            PIMCustomVideo videoInfo = new PIMCustomVideo();
            videoInfo.unmarshall(msg.getMessage());
            msgInfo.content = videoInfo.videoId;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.status_v = videoInfo.status;
            msgInfo.subDict = videoInfo.subDict;
            msgInfo.extension = videoInfo.content;
            msgInfo.extension1= videoInfo.type;
            msgInfo.extension2 = videoInfo.subType;
            msgInfo.extension3 = videoInfo.version;
            msgInfo.reserve32_1 = videoInfo.duration;
            msgInfo.reserve32_2 = videoInfo.size;
            msgInfo.reserve32_3 = videoInfo.width;
            msgInfo.reserve32_4 = videoInfo.height;
            msgInfo.reserve64_1 = videoInfo.timestamp;
        }else if (type == 26279967) {
            // Red-packet layout: version, rid and type in reserve_string3, reserve_string2 and
            // reserve_string1, and total amount in extension1. msgInfo2IMMessage case 15 reads
            // exactly these slots back.
            PIMCustomRedPacket redPacket = new PIMCustomRedPacket();
            redPacket.unmarshall(msg.getMessage());
            msgInfo.content = redPacket.content;
            msgInfo.reserve_string3 = redPacket.version;
            msgInfo.reserve_string2 = redPacket.rid;
            msgInfo.reserve_string1 = redPacket.type;
            msgInfo.extension1 = redPacket.totalamount;
        } else if (type == 26279968) {
            PIMCustomOpenRedMsg openRedMsg = new PIMCustomOpenRedMsg();
            openRedMsg.unmarshall(msg.getMessage());
            msgInfo.content = openRedMsg.content;
            msgInfo.reserve_string3 = openRedMsg.redpacketSendUserName;
            msgInfo.reserve_string2 = openRedMsg.rid;
            msgInfo.reserve_string1 = openRedMsg.redpacketOpenUserName;
            msgInfo.reserve64_3 = openRedMsg.redpacketOpenId;
            msgInfo.reserve64_2 = openRedMsg.redpacketSendId;
            msgInfo.reserve64_1 = openRedMsg.gid;
            msgInfo.reserve32_1 = openRedMsg.type;
            msgInfo.extension1 = openRedMsg.redpacketOpenHeadurl;

            // Here sender becomes the opener's id whatever the open type is, replacing the
            // packet's fromUid copied at the top.
            msgInfo.sender = openRedMsg.redpacketOpenId; // 领红包谁的sender就是谁
            // Category is derived from the body's open type, overriding the 1 set above. Type 0
            // gives category 1: recver becomes the red packet's sender and slId the opener. Type 1
            // gives category 2: recver and slId both become the group id, so the row files under
            // the group. Any other type still sets category to type + 1 but keeps the recver and
            // slId chosen from the header.
            msgInfo.category = msgInfo.reserve32_1 + 1;
            if(msgInfo.category == 1) {
                msgInfo.sender = openRedMsg.redpacketOpenId; // 领红包 发送者
                msgInfo.recver = openRedMsg.redpacketSendId; // 领红包 接收者
                msgInfo.slId = openRedMsg.redpacketOpenId;
            } else if(msgInfo.category == 2) {
                msgInfo.sender = openRedMsg.redpacketOpenId; // 领红包发送者
                msgInfo.recver = openRedMsg.gid; // 群组id
                msgInfo.slId = openRedMsg.gid;//群组id
            }
        }else if (type == 26279969) {
            PIMCustomIssuefcircle issuefcircle = new PIMCustomIssuefcircle();
            issuefcircle.unmarshall(msg.getMessage());
            // Issue bodies carry no content. The three ids go to reserve64_1 to reserve64_3 and
            // the username to content_reserve1, the layout msgInfo2IMMessage case 33 reads. The
            // body's extra replaces the packet extension.
            msgInfo.reserve64_1 = issuefcircle.fcid;
            msgInfo.reserve64_2 = issuefcircle.themeid;
            msgInfo.content_reserve1 = issuefcircle.username;
            msgInfo.reserve64_3 = issuefcircle.uid;
            msgInfo.extension = issuefcircle.extra;
        }else if (type == 26279970) {
            PIMCustomPOrCfcircle pOrCfcircle = new PIMCustomPOrCfcircle();
            pOrCfcircle.unmarshall(msg.getMessage());
            msgInfo.content_reserve1 = pOrCfcircle.fcVideoUrl;
            msgInfo.content_reserve2 = pOrCfcircle.commentVideoUrl;
            msgInfo.content_reserve3 = pOrCfcircle.username;
            msgInfo.content = pOrCfcircle.fcThumbUrl;
            msgInfo.reserve_string3 = pOrCfcircle.commentThumbUrl;
            // praiseCount is narrowed to int here, keeping only its low 32 bits. msgInfo2IMMessage
            // case 34 widens it back from reserve32_2.
            msgInfo.reserve32_2 = (int) pOrCfcircle.praiseCount;
            msgInfo.reserve_string1 = pOrCfcircle.headurl;
            msgInfo.reserve_string2 = pOrCfcircle.atusername;
            // The five 64-bit ids and times fill reserve64_1 to reserve64_5. The open type goes to
            // reserve32_1, and the body extra replaces the packet extension. msgInfo2IMMessage
            // case 34 reads the same slots.
            msgInfo.reserve64_1 = pOrCfcircle.fcid;
            msgInfo.reserve64_2 = pOrCfcircle.uid;
            msgInfo.reserve64_3 = pOrCfcircle.atid;
            msgInfo.reserve64_4 = pOrCfcircle.cts;
            msgInfo.reserve64_5 = pOrCfcircle.themeid;
            msgInfo.reserve32_1 = pOrCfcircle.type;
            msgInfo.extension = pOrCfcircle.extra;
        }else if (type == 26279986) {
            // Body types 26279986 to 26279991 share one layout: content, extra in extension and
            // version in reserve_string3. The branches for 26279992, 26279994 and 26279995 keep no
            // version, and 26279993 stores hasRedPacket in reserve32_1 instead. msgInfo2IMMessage
            // cases 16 to 25 rebuild bodies from these same slots.
            PIMCustomSystemAddFriend proto = new PIMCustomSystemAddFriend();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279987) {
            PIMCustomSystemMyAddressMatch proto = new PIMCustomSystemMyAddressMatch();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279988) {
            PIMCustomSystemOtherAddressMatch proto = new PIMCustomSystemOtherAddressMatch();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279989) {
            PIMCustomSystemRecommend proto = new PIMCustomSystemRecommend();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279990) {
            PIMCustomSystemDelFriend proto = new PIMCustomSystemDelFriend();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279991) {
            PIMCustomSystemAddFriendOther proto = new PIMCustomSystemAddFriendOther();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve_string3 = proto.version;
        } else if (type == 26279992) {
            PIMCustomSystemNormal proto = new PIMCustomSystemNormal();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
        } else if (type == 26279993) {
            PIMCustomSystemOnewayVerify proto = new PIMCustomSystemOnewayVerify();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            msgInfo.reserve32_1 = proto.hasRedPacket;
        } else if (type == 26279994) {
            PIMCustomSystemVerifyPass proto = new PIMCustomSystemVerifyPass();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
        } else if (type == 26279995) {
            PIMCustomSystemVerifyNopass proto = new PIMCustomSystemVerifyNopass();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
        } else if (type == 26279996) {
            PIMCustomSystemRemoveGroupUser proto = new PIMCustomSystemRemoveGroupUser();
            proto.unmarshall(msg.getMessage());
            // The group id goes to extension2, the body's other field replaces the packet
            // extension, and the body's extra goes to extension1. The executor, beexecutor and
            // version go to content_reserve1 to content_reserve3, and the group's max and size to
            // reserve32_4 and reserve32_5. msgInfo2IMMessage case 31 reads this layout.
            msgInfo.extension2 = proto.groupId;
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.extension = proto.other;
            msgInfo.content_reserve1 = proto.executor;
            msgInfo.content_reserve2 = proto.beexecutor;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        } else if (type == 26280017) {
            PIMCustomVideoIntercom proto = new PIMCustomVideoIntercom();
            proto.unmarshall(msg.getMessage());
            // Intercom video layout (videoId, thumbnail URL, extra in content_reserve2) matches
            // transformMsgInfoFromDB case 41 and msgInfo2IMMessage case 41. A message can
            // therefore go out and come back without moving slots.
            msgInfo.content = proto.videoId;
            msgInfo.content_reserve1 = proto.thumbUrl;
            msgInfo.content_reserve2 = proto.extra;
        }else if (type == 26280018) {
            PIMCustomSystemBlockFriend proto = new PIMCustomSystemBlockFriend();
            proto.unmarshall(msg.getMessage());
            // Block and unblock bodies keep only the affected uid, in reserve64_1. content stays
            // unset, and msgInfo2IMMessage cases 42 and 43 read just that slot.
            msgInfo.reserve64_1 = proto.uid;
        }else if (type == 26280019) {
            PIMCustomSystemUnBlockFriend proto = new PIMCustomSystemUnBlockFriend();
            proto.unmarshall(msg.getMessage());
            msgInfo.reserve64_1 = proto.uid;
        }else if (type == 26280020) {
            PIMCustomRevokeMsg proto = new PIMCustomRevokeMsg();
            proto.unmarshall(msg.getMessage());
            // The revoked message's id and type are kept in reserve64_1 and reserve32_1.
            // msgInfo2IMMessage case 45 reads the same two slots into a PIMCustomRevokeMsgHistory.
            msgInfo.reserve64_1 = proto.getMsgId();
            msgInfo.reserve32_1 = proto.getMsgType();
        }else if (type == 26280024) {
            PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
            videoInfo.unmarshall(msg.getMessage());
            // Same slots as the 26279966 video branch, minus duration, size, dimensions and
            // timestamp, plus extra1 in content_reserve2. transformMsgInfoFromDB case 49 marshals
            // this body class from those slots.
            msgInfo.content = videoInfo.videoId;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.content_reserve2 = videoInfo.extra1;
            msgInfo.status_v = videoInfo.status;
            msgInfo.subDict = videoInfo.subDict;
            msgInfo.extension = videoInfo.content;
            msgInfo.extension1= videoInfo.type;
            msgInfo.extension2 = videoInfo.subType;
            msgInfo.extension3 = videoInfo.version;
        }else if (type == 26280025 || type == 26280026 || type == 26280027) {
            // known types, body is not copied
        }else if (type == 26280032) {
            PIMCustomLongVideo videoInfo = new PIMCustomLongVideo();
            videoInfo.unmarshall(msg.getMessage());
            // Long-video layout: key in content, thumbnail in content_reserve1, gif thumbnail in
            // reserve_string2, extra in content_reserve2 and the body's content in reserve_string3
            // rather than extension. The 26280054 branch uses the same layout, and
            // transformMsgInfoFromDB cases 57 and 75 read it.
            msgInfo.content = videoInfo.key;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.content_reserve2 = videoInfo.extra;
            msgInfo.reserve_string3 = videoInfo.content;
        }else if (type == 26280033) {
            PIMCustomOffiRedpacketTask proto = new PIMCustomOffiRedpacketTask();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            // The four official task bodies keep taskId in content_reserve1 and extra in
            // extension. Only the two result bodies store a status in reserve32_1.
            // msgInfo2IMMessage and translate2ChatList rebuild msgtypes 58 to 61 all as
            // PIMCustomOffiTaskResult, reading status from reserve32_1 in each case.
            msgInfo.content_reserve1 = proto.taskId;
            msgInfo.extension = proto.extra;
        }else if (type == 26280034) {
            PIMCustomOffiRedpacketTaskResult proto = new PIMCustomOffiRedpacketTaskResult();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.reserve32_1 = proto.status;
            msgInfo.content_reserve1 = proto.taskId;
            msgInfo.extension = proto.extra;
        }else if (type == 26280035) {
            PIMCustomOffiTask proto = new PIMCustomOffiTask();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.taskId;
            msgInfo.extension = proto.extra;
        }else if (type == 26280036) {
            PIMCustomOffiTaskResult proto = new PIMCustomOffiTaskResult();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.taskId;
            msgInfo.reserve32_1 = proto.status;
            msgInfo.extension = proto.extra;
        }else if (type == 26280041) {
            PIMCustomRchatMatchSuccess proto = new PIMCustomRchatMatchSuccess();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            // The match, break, link and close bodies share one layout: content, peerUid in
            // content_reserve1 and extra in extension. The link branch also stores sessionId in
            // content_reserve2.
            msgInfo.content_reserve1 = proto.peerUid;
            msgInfo.extension = proto.extra;
        }else if (type == 26280042) {
            PIMCustomRchatMatchBreak proto = new PIMCustomRchatMatchBreak();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.peerUid;
            msgInfo.extension = proto.extra;
        }else if (type == 26280043) {
            PIMCustomRchatLinkLineSuccess proto = new PIMCustomRchatLinkLineSuccess();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.peerUid;
            msgInfo.extension = proto.extra;
            msgInfo.content_reserve2 = proto.sessionId;
        }else if (type == 26280044) {
            PIMCustomRchatCloseChat proto = new PIMCustomRchatCloseChat();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.peerUid;
            msgInfo.extension = proto.extra;
        }else if (type == 26280045) {
            PIMCustomRchatGiveGift proto = new PIMCustomRchatGiveGift();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
            // Gift bodies put giftId in content_reserve2 and count in reserve32_1, leaving
            // content_reserve1 unused.
            msgInfo.content_reserve2 = proto.giftId;
            msgInfo.reserve32_1= proto.count;
        }else if (type == 26280046) {
            PIMCustomCommentfcircle proto = new PIMCustomCommentfcircle();
            proto.unmarshall(msg.getMessage());
            // The comment layout keeps the thumbnail, mention rule and username in
            // content_reserve1 to content_reserve3, the at-username in reserve_string2 and the
            // mention uid string in reserve_string3. fcid, uid, atid and cts go to reserve64_1 to
            // reserve64_4. msgInfo2IMMessage case 67 reads all of these, producing an empty atuid
            // when reserve64_3 is not positive.
            msgInfo.content_reserve1 = proto.fcThumbUrl;
            msgInfo.content_reserve2 = proto.mentionrule;
            msgInfo.content_reserve3 = proto.username;
            msgInfo.content = proto.content;
            msgInfo.reserve_string2 = proto.atusername;
            msgInfo.reserve_string3 = proto.mentionuid;
            msgInfo.reserve64_1 = proto.fcid;
            msgInfo.reserve64_2 = proto.uid;
            msgInfo.reserve64_3 = proto.atid;
            msgInfo.reserve64_4 = proto.cts;
            msgInfo.reserve32_1 = proto.type;
            msgInfo.extension = proto.extra;
        }else if (type == 26280047) {
            PIMCustomRewardfcircle proto = new PIMCustomRewardfcircle();
            proto.unmarshall(msg.getMessage());
            // Reward bodies use the same thumbnail, username, fcid, uid and cts slots as the
            // comment branch. They put money in reserve64_3 where the comment branch keeps atid,
            // and msgInfo2IMMessage case 68 reads money from there.
            msgInfo.content_reserve1 = proto.fcThumbUrl;
            msgInfo.content_reserve3 = proto.username;
            msgInfo.content = proto.content;
            msgInfo.reserve64_1 = proto.fcid;
            msgInfo.reserve64_2 = proto.uid;
            msgInfo.reserve64_3 = proto.money;
            msgInfo.reserve64_4= proto.cts;
            msgInfo.extension = proto.extra;
        }else if (type == 26280048) {
            PIMCustomfcircleAt proto = new PIMCustomfcircleAt();
            proto.unmarshall(msg.getMessage());
            // The two at bodies 26280048 and 26280049 are copied identically, without atid or
            // money. msgInfo2IMMessage cases 69 and 70 read this slot set.
            msgInfo.content_reserve1 = proto.fcThumbUrl;
            msgInfo.content_reserve3 = proto.username;
            msgInfo.content = proto.content;
            msgInfo.reserve64_1 = proto.fcid;
            msgInfo.reserve64_2 = proto.uid;
            msgInfo.reserve64_4= proto.cts;
            msgInfo.reserve32_1 = proto.type;
            msgInfo.extension = proto.extra;
        }else if (type == 26280049) {
            PIMCustomCommentfcircleAt proto = new PIMCustomCommentfcircleAt();
            proto.unmarshall(msg.getMessage());
            msgInfo.content_reserve1 = proto.fcThumbUrl;
            msgInfo.content_reserve3 = proto.username;
            msgInfo.content = proto.content;
            msgInfo.reserve64_1 = proto.fcid;
            msgInfo.reserve64_2 = proto.uid;
            msgInfo.reserve64_4= proto.cts;
            msgInfo.reserve32_1 = proto.type;
            msgInfo.extension = proto.extra;
        }
        else if (type == 26280050) {
            PIMCustomVideoText proto = new PIMCustomVideoText();
            proto.unmarshall(msg.getMessage());
            // Video-text bodies keep fileKey in content_reserve1 and index in reserve32_1. The end
            // variant below keeps cts in reserve64_1 instead of an index.
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.fileKey;
            msgInfo.reserve32_1 = proto.index;
        }
        else if (type == 26280051) {

            PIMCustomAddFriendRevertVideo videoInfo = new PIMCustomAddFriendRevertVideo();
            videoInfo.unmarshall(msg.getMessage());
            // The body's content lands in extension1, not extension or reserve_string3.
            // transformMsgInfoFromDB case 72 reads it from there, and msgInfo2IMMessage case 72
            // exposes extension1 as reward.
            msgInfo.content = videoInfo.key;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string1 = videoInfo.redPacketId;
            msgInfo.extension1 = videoInfo.content;
        }
        else if (type == 26280052) {
            PIMCustomAddFriendRevertRedPacket redPacketInfo = new PIMCustomAddFriendRevertRedPacket();
            redPacketInfo.unmarshall(msg.getMessage());
            // The key, red packet id and money go to reserve_string1, reserve_string2 and
            // reserve64_1, the same slots transformMsgInfoFromDB case 73 marshals from.
            msgInfo.reserve_string1 = redPacketInfo.key;
            msgInfo.reserve_string2 = redPacketInfo.redPacketId;
            msgInfo.reserve64_1 = redPacketInfo.money;
        }else if (type == 26280053) {
            PIMCustomVideoTextEnd proto = new PIMCustomVideoTextEnd();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.fileKey;
            msgInfo.reserve64_1 = proto.cts;
        }else if (type == 26280054) {
            PIMCustomFcToLongVideo videoInfo = new PIMCustomFcToLongVideo();
            videoInfo.unmarshall(msg.getMessage());
            // Same slot layout as the 26280032 long video. transformMsgInfoFromDB case 75 marshals
            // it back into PIMCustomFcToLongVideo.
            msgInfo.content = videoInfo.key;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.content_reserve2 = videoInfo.extra;
            msgInfo.reserve_string3 = videoInfo.content;
        }else if (type == 26280055) {
            PIMCustomVideoNamedWonderful proto = new PIMCustomVideoNamedWonderful();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.fcThumbUrl;
            // subContent is kept in content_reserve2, which msgInfo2IMMessage case 76 exposes as
            // the hint of a UIFcMsgInfo.
            msgInfo.content_reserve2 = proto.subContent;
            msgInfo.reserve64_1 = proto.fcid;
            msgInfo.reserve64_4= proto.cts;
            msgInfo.extension = proto.extra;
        }else if (type == 26280056) {
            PIMCustomInviteIfcoin proto = new PIMCustomInviteIfcoin();
            proto.unmarshall(msg.getMessage());
            // Only content and extra are kept. The extra replaces the packet extension as in most
            // system branches.
            msgInfo.content = proto.content;
            msgInfo.extension = proto.extra;
        } else {
            // 由于版本问题而无法解析的消息
            msgInfo.msgtype = 12;
            // msgtype is forced to 12 so the readers of MsgInfo handle the row by that type rather
            // than the sender's. content becomes the sender's display name followed by a fixed
            // notice saying the app is too old to parse the message. A null fromName yields the
            // notice alone.
            msgInfo.content = msgInfo.fromName == null ? "" : msgInfo.fromName;
            msgInfo.content += "发了一条消息，由于你的APP版本太旧，这条消息格式无法解析。";
        }
        // The remaining header fields were set before the dispatch, so a row is complete even for
        // the known types whose body is not copied.
        return msgInfo;
    }

    /**
     * Group counterpart of proto2MsgInfo. It uses the same header read and body dispatch, but the
     * category is 2, the group id from getToGuid serves as both recver and slId in either
     * direction, and the group name comes from the packet. Fewer body types are recognised:
     * friend-circle, friend system, task and chat-matching bodies that the one-to-one path accepts
     * fall to the version notice here.
     */
    public static MsgInfo grpMsg2MsgInfo(PIMSendGroupMsg msg, long myuid) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.seqId= msg.getSeqId();
        msgInfo.category = 2;
        msgInfo.msgtype = msg.getType();
        msgInfo.msgId = msg.getMsgId();
        msgInfo.sender = msg.getFromUid();
        msgInfo.recver = msg.getToGuid();

        msgInfo.sstamp = msg.getCts();
        // Unlike the one-to-one path, slId does not depend on who sent the message. Every member's
        // copy files under the group id.
        msgInfo.slId = msg.getToGuid();
        // Only dir and msgStatus change with the sender here: 0 and 5 when myuid sent it, 1 and 7
        // otherwise.
        if (msgInfo.sender == myuid) {
            msgInfo.dir = 0;
            msgInfo.msgStatus = 5;

        } else {
            msgInfo.dir = 1;
            msgInfo.msgStatus = 7;
        }
        msgInfo.fileStatus = 0;
        msgInfo.fromName = msg.getFromName();
        msgInfo.groupName = msg.getGroupName();
        msgInfo.msgUuid = msg.getMsgUuid();
        msgInfo.extension = msg.getExtension();
        // Same header peek as in proto2MsgInfo. The buffer only selects the branch, and each
        // unmarshall parses msg.getMessage() from offset zero.
        ByteBuffer body = ByteBuffer.wrap(msg.getMessage());
        // skip the packet length, read the body type, then skip the flag
        body.getInt();
        int type = body.getInt();
        body.getShort();
        // 1 text
        if(type== 26279945) {
            PIMTextInfo textInfo = new PIMTextInfo();
            textInfo.unmarshall(msg.getMessage());
            // Same text decoding and slot layout as the one-to-one text branch, so
            // msgInfo2IMMessage case 1 reads group and one-to-one text alike.
            msgInfo.content = contentDecode(textInfo.text, textInfo.cipher_type);
            msgInfo.content_reserve1 = textInfo.font_name;
            msgInfo.reserve32_1 = textInfo.font_size;
            msgInfo.reserve32_2 = textInfo.bold ? 1 : 0;
            msgInfo.reserve32_3 = textInfo.cipher_type;
        }else if(type == 26279948) {

            PIMImageInfo imageInfo = new PIMImageInfo();
            imageInfo.unmarshall(msg.getMessage());
            msgInfo.content = "";
            msgInfo.content_reserve1 = imageInfo.thumbImageUrl;
            msgInfo.content_reserve2 = imageInfo.thumbSize;
            msgInfo.content_reserve3 = imageInfo.originalImageUrl;
            msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(imageInfo.type);
        } else if(type == 26279966) {
            PIMCustomVideo videoInfo = new PIMCustomVideo();
            videoInfo.unmarshall(msg.getMessage());
            msgInfo.content = videoInfo.videoId;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.status_v = videoInfo.status;
            msgInfo.subDict = videoInfo.subDict;
            msgInfo.extension = videoInfo.content;
            msgInfo.extension1= videoInfo.type;
            msgInfo.extension2 = videoInfo.subType;
            msgInfo.extension3 = videoInfo.version;
            msgInfo.reserve32_1 = videoInfo.duration;
            msgInfo.reserve32_2 = videoInfo.size;
            msgInfo.reserve32_3 = videoInfo.width;
            msgInfo.reserve32_4 = videoInfo.height;
            msgInfo.reserve64_1 = videoInfo.timestamp;
        }else if (type == 26279967) {
            PIMCustomRedPacket redPacket = new PIMCustomRedPacket();
            redPacket.unmarshall(msg.getMessage());
            // Same red-packet slots as the one-to-one path, assigned in a different order.
            // msgInfo2IMMessage case 15 reads both alike.
            msgInfo.content = redPacket.content;
            msgInfo.reserve_string1 = redPacket.type;
            msgInfo.reserve_string2 = redPacket.rid;
            msgInfo.reserve_string3 = redPacket.version;
            msgInfo.extension1 = redPacket.totalamount;
        } else if (type == 26279968) {
            PIMCustomOpenRedMsg openRedMsg = new PIMCustomOpenRedMsg();
            openRedMsg.unmarshall(msg.getMessage());
            // Unlike proto2MsgInfo, sender, recver, slId and category are kept from the header.
            // The group id is not stored in reserve64_1, so the row stays under the group id taken
            // from getToGuid.
            msgInfo.content = openRedMsg.content;
            msgInfo.reserve_string1 = openRedMsg.redpacketOpenUserName;
            msgInfo.reserve_string2 = openRedMsg.rid;
            msgInfo.reserve_string3 = openRedMsg.redpacketSendUserName;
            msgInfo.reserve32_1 = openRedMsg.type;
            msgInfo.reserve64_2 = openRedMsg.redpacketSendId;
            msgInfo.reserve64_3 = openRedMsg.redpacketOpenId;
            msgInfo.extension1 = openRedMsg.redpacketOpenHeadurl;

        }else if (type == 26280006) {
            PIMCustomGroupSystemExit proto = new PIMCustomGroupSystemExit();
            proto.unmarshall(msg.getMessage());
            // Group events 26280006 to 26280010 share one layout: groupName, version in
            // content_reserve3, isResetName, groupAllName and headurl in reserve_string1 to
            // reserve_string3, extra in extension1, and max and size in reserve32_4 and
            // reserve32_5. The executor, beexecutor and other fields are not copied, so extension
            // keeps the packet value.
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        } else if (type == 26280007) {
            PIMCustomGroupSystemCreate proto = new PIMCustomGroupSystemCreate();
            proto.unmarshall(msg.getMessage());
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        } else if (type == 26280008) {
            PIMCustomGroupSystemJoin proto = new PIMCustomGroupSystemJoin();
            proto.unmarshall(msg.getMessage());
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        } else if (type == 26280009) {
            PIMCustomGroupSystemUpdateName proto = new PIMCustomGroupSystemUpdateName();
            proto.unmarshall(msg.getMessage());
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        } else if (type == 26280010) {
            PIMCustomGroupSystemRemoveUser proto = new PIMCustomGroupSystemRemoveUser();
            proto.unmarshall(msg.getMessage());
            msgInfo.groupName = proto.groupName;
            msgInfo.content = proto.content;
            msgInfo.content_reserve3 = proto.version;
            msgInfo.reserve_string1 = proto.isResetName;
            msgInfo.reserve_string2 = proto.groupAllName;
            msgInfo.reserve_string3 = proto.groupheadurl;
            msgInfo.extension1 = proto.extra;
            msgInfo.reserve32_4 = proto.groupMax;
            msgInfo.reserve32_5 = proto.groupSize;
        }else if (type == 26280017) {
            PIMCustomVideoIntercom proto = new PIMCustomVideoIntercom();
            proto.unmarshall(msg.getMessage());
            // The remaining branches copy the same slots as their one-to-one counterparts, so the
            // readers need no group-specific handling for these types.
            msgInfo.content = proto.videoId;
            msgInfo.content_reserve1 = proto.thumbUrl;
            msgInfo.content_reserve2 = proto.extra;
        }else if (type == 26280020) {
            PIMCustomRevokeMsg proto = new PIMCustomRevokeMsg();
            proto.unmarshall(msg.getMessage());
            msgInfo.reserve64_1 = proto.getMsgId();
            msgInfo.reserve32_1 = proto.getMsgType();
        }else if (type == 26280024) {
            PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
            videoInfo.unmarshall(msg.getMessage());
            msgInfo.content = videoInfo.videoId;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.status_v = videoInfo.status;
            msgInfo.subDict = videoInfo.subDict;
            msgInfo.extension = videoInfo.content;
            msgInfo.extension1= videoInfo.type;
            msgInfo.extension2 = videoInfo.subType;
            msgInfo.extension3 = videoInfo.version;
        }else if (type == 26280032) {
            PIMCustomLongVideo videoInfo = new PIMCustomLongVideo();
            videoInfo.unmarshall(msg.getMessage());
            msgInfo.content = videoInfo.key;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.content_reserve2 = videoInfo.extra;
            msgInfo.reserve_string3 = videoInfo.content;
        } else if (type == 26280050) {
            PIMCustomVideoText proto = new PIMCustomVideoText();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.fileKey;
            msgInfo.reserve32_1 = proto.index;
        } else if (type == 26280053) {
            PIMCustomVideoTextEnd proto = new PIMCustomVideoTextEnd();
            proto.unmarshall(msg.getMessage());
            msgInfo.content = proto.content;
            msgInfo.content_reserve1 = proto.fileKey;
            msgInfo.reserve64_1 = proto.cts;
        }else if (type == 26280054) {
            PIMCustomFcToLongVideo videoInfo = new PIMCustomFcToLongVideo();
            videoInfo.unmarshall(msg.getMessage());
            msgInfo.content = videoInfo.key;
            msgInfo.content_reserve1 = videoInfo.thumbUrl;
            msgInfo.reserve_string2 = videoInfo.gifthumb;
            msgInfo.content_reserve2 = videoInfo.extra;
            msgInfo.reserve_string3 = videoInfo.content;
        }
        else {
            // 由于版本问题而无法解析的消息
            msgInfo.msgtype = 12;
            // Same fallback as proto2MsgInfo: msgtype 12 and the sender name followed by the fixed
            // notice. It also catches body types that only the one-to-one converter knows.
            msgInfo.content = msgInfo.fromName == null ? "" : msgInfo.fromName;
            msgInfo.content += "发了一条消息，由于你的APP版本太旧，这条消息格式无法解析。";
        }
        return msgInfo;
    }

    /**
     * 将MsgInfo转化为提供给UI的IMMessage
     * @param msgInfo
     * @return
     */
    @Deprecated
    public static IMMessage msgInfo2IMMessage(MsgInfo msgInfo){
        // Maps a stored MsgInfo to an IMMessage for callers. The shared header fields are copied,
        // then the body object is built by msgtype, the type from the packet header rather than
        // the body type proto2MsgInfo dispatched on. isGroup is true only for category 2 and
        // chatId takes slId. A msgtype with no case, such as the 12 used for unparsable messages,
        // leaves body as the new IMMessage has it. The method is marked @Deprecated.
        IMMessage msg = new IMMessage();
        msg.isGroup = (msgInfo.category==2);
        msg.sender = msgInfo.sender;
        msg.chatId = msgInfo.slId;
        msg.stamp = msgInfo.sstamp;
        msg.msgStatus = msgInfo.msgStatus;
        msg.fileStatus = msgInfo.fileStatus;
        msg.msgType = msgInfo.msgtype;
        msg.msgId = msgInfo.msgId;
        msg.msgUuid = msgInfo.msgUuid;
        msg.fromNick = msgInfo.fromName;
        msg.groupName = msgInfo.groupName;
        msg.extension = msgInfo.extension;
        msg.direction = msgInfo.dir;
        // Each case reads the slots its proto2MsgInfo branch wrote. Changing one side's slot for a
        // type means changing the other as well.
        switch (msgInfo.msgtype) {
            case 1:
                IMTextInfo text = new IMTextInfo();
                text.text = msgInfo.content;
                text.fontName = msgInfo.content_reserve1;
                text.fontSize = msgInfo.reserve32_1;
                // Any non-zero reserve32_2 counts as bold. The cipher type is narrowed to short.
                // content was already decoded by contentDecode in proto2MsgInfo, so the text is
                // plain here.
                text.bold = (msgInfo.reserve32_2 != 0);
                text.cipher_type = (short)msgInfo.reserve32_3;
                msg.body = text;
                break;
            case 4:
                IMImageInfo image = new IMImageInfo();
                // Thumbnail height, width and path come from reserve32_3, reserve32_2 and
                // reserve_string1, and the local path from content. proto2MsgInfo's image branch
                // fills none of these; it leaves content as "". The image type int goes back to a
                // string through imageTypeInt2String.
                image.thumbnailHeight = msgInfo.reserve32_3;
                image.thumbnailWidth = msgInfo.reserve32_2;
                image.thumbnailPath = msgInfo.reserve_string1;
                image.thumbnailUrl = msgInfo.content_reserve1;
                image.thumbSize = msgInfo.content_reserve2;
                image.originUrl= msgInfo.content_reserve3;
                image.localPath = msgInfo.content;

                image.type = ImageUtils.imageTypeInt2String(msgInfo.reserve32_1);

                msg.body = image;
                // Logs the body at info level on every image conversion.
                Log.i(TAG,"msg.body = "+msg.body);
                break;
            case 14:
            case 49:
                IMVideoInfo imkVideo = new IMVideoInfo();
                // Msgtypes 14 and 49 share one mapping. The video status comes from msgStatus, and
                // thumbCache, gifCache and moneyType come from content_reserve3, reserve_string3
                // and content_reserve2. Width and height are not carried over even though
                // proto2MsgInfo stored them for the 26279966 body.
                imkVideo.status = msgInfo.msgStatus;
                imkVideo.fileStatus = msgInfo.fileStatus;
                imkVideo.videoId = msgInfo.content;
                imkVideo.thumbUrl = msgInfo.content_reserve1;
                imkVideo.thumbCache = msgInfo.content_reserve3;
                imkVideo.gifThumb = msgInfo.reserve_string2;
                imkVideo.gifCache = msgInfo.reserve_string3;
                imkVideo.moneyType = msgInfo.content_reserve2;
                imkVideo.content = msgInfo.extension;
                imkVideo.subDict = msgInfo.subDict;
                imkVideo.type = msgInfo.extension1;
                imkVideo.subType = msgInfo.extension2;
                imkVideo.version = msgInfo.extension3;
                imkVideo.timestamp = msgInfo.reserve64_1;
                imkVideo.duration= msgInfo.reserve32_1;
                imkVideo.size= msgInfo.reserve32_2;
                msg.body = imkVideo;
                break;
            case 15:
                PIMCustomRedPacket redPacket = new PIMCustomRedPacket();
                // Rebuilds the wire red-packet body from the slots proto2MsgInfo filled.
                // totalamount comes from extension1, not extension.
                redPacket.content = msgInfo.content;
                redPacket.totalamount = msgInfo.extension1;
                redPacket.version= msgInfo.reserve_string3;
                redPacket.rid= msgInfo.reserve_string2;
                redPacket.type= msgInfo.reserve_string1;
                msg.body = redPacket;
                break;
            case 16:
                PIMCustomSystemAddFriend friendNormal = new PIMCustomSystemAddFriend();
                // Cases 16 to 21 read content, extra and version. Cases 22 to 25 read only content
                // and extra, matching the slots proto2MsgInfo keeps for those system bodies.
                friendNormal.content = msgInfo.content;
                friendNormal.extra = msgInfo.extension;
                friendNormal.version = msgInfo.reserve_string3;
                msg.body = friendNormal;
                break;
            case 17:
                PIMCustomSystemMyAddressMatch friendmya = new PIMCustomSystemMyAddressMatch();
                friendmya.content = msgInfo.content;
                friendmya.extra = msgInfo.extension;
                friendmya.version = msgInfo.reserve_string3;
                msg.body = friendmya;
                break;
            case 18:
                PIMCustomSystemOtherAddressMatch othera = new PIMCustomSystemOtherAddressMatch();
                othera.content = msgInfo.content;
                othera.extra = msgInfo.extension;
                othera.version = msgInfo.reserve_string3;
                msg.body = othera;
                break;
            case 19:
                PIMCustomSystemRecommend recommend = new PIMCustomSystemRecommend();
                recommend.content = msgInfo.content;
                recommend.extra = msgInfo.extension;
                recommend.version = msgInfo.reserve_string3;
                msg.body = recommend;
                break;
            case 20:
                PIMCustomSystemDelFriend friendDel = new PIMCustomSystemDelFriend();
                friendDel.content = msgInfo.content;
                friendDel.extra = msgInfo.extension;
                friendDel.version = msgInfo.reserve_string3;
                msg.body = friendDel;
                break;
            case 21:
                PIMCustomSystemAddFriendOther friendOther = new PIMCustomSystemAddFriendOther();
                friendOther.content = msgInfo.content;
                friendOther.extra = msgInfo.extension;
                friendOther.version = msgInfo.reserve_string3;
                msg.body = friendOther;
                break;
            case 22:
                PIMCustomSystemNormal normal = new PIMCustomSystemNormal();
                normal.content = msgInfo.content;
                normal.extra = msgInfo.extension;
                msg.body = normal;
                break;
            case 23:
                PIMCustomSystemOnewayVerify verifyOneway = new PIMCustomSystemOnewayVerify();
                verifyOneway.content = msgInfo.content;
                verifyOneway.extra = msgInfo.extension;
                msg.body = verifyOneway;
                break;
            case 24:
                PIMCustomSystemVerifyPass verifyPass = new PIMCustomSystemVerifyPass();
                verifyPass.content = msgInfo.content;
                verifyPass.extra = msgInfo.extension;
                msg.body = verifyPass;
                break;
            case 25:
                PIMCustomSystemVerifyNopass verifyNoPass = new PIMCustomSystemVerifyNopass();
                verifyNoPass.content = msgInfo.content;
                verifyNoPass.extra = msgInfo.extension;
                msg.body = verifyNoPass;
                break;
            case 26:
                PIMCustomGroupSystemExit groupExit = new PIMCustomGroupSystemExit();
                // Cases 26 to 30 rebuild a group event from one shared layout. other comes from
                // extension, executor and beexecutor from content_reserve1 and content_reserve2,
                // version from content_reserve3, and extra from extension1. Max and size come from
                // reserve32_4 and reserve32_5.
                groupExit.groupName = msgInfo.groupName;
                groupExit.content = msgInfo.content;
                groupExit.other = msgInfo.extension;
                groupExit.executor = msgInfo.content_reserve1;
                groupExit.beexecutor = msgInfo.content_reserve2;
                groupExit.version = msgInfo.content_reserve3;
                groupExit.isResetName = msgInfo.reserve_string1;
                groupExit.groupAllName = msgInfo.reserve_string2;
                groupExit.groupheadurl = msgInfo.reserve_string3;
                groupExit.groupMax = msgInfo.reserve32_4;
                groupExit.groupSize = msgInfo.reserve32_5;
                groupExit.extra = msgInfo.extension1;
                msg.body = groupExit;
                break;
            case 27:
                PIMCustomGroupSystemCreate groupCreate = new PIMCustomGroupSystemCreate();
                groupCreate.groupName = msgInfo.groupName;
                groupCreate.content = msgInfo.content;
                groupCreate.other = msgInfo.extension;
                groupCreate.executor = msgInfo.content_reserve1;
                groupCreate.beexecutor = msgInfo.content_reserve2;
                groupCreate.version = msgInfo.content_reserve3;
                groupCreate.isResetName = msgInfo.reserve_string1;
                groupCreate.groupAllName = msgInfo.reserve_string2;
                groupCreate.groupheadurl = msgInfo.reserve_string3;
                groupCreate.groupMax = msgInfo.reserve32_4;
                groupCreate.groupSize = msgInfo.reserve32_5;
                groupCreate.extra = msgInfo.extension1;
                msg.body = groupCreate;
                break;
            case 28:
                PIMCustomGroupSystemJoin groupJoin = new PIMCustomGroupSystemJoin();
                groupJoin.groupName = msgInfo.groupName;
                groupJoin.content = msgInfo.content;
                groupJoin.other = msgInfo.extension;
                groupJoin.executor = msgInfo.content_reserve1;
                groupJoin.beexecutor = msgInfo.content_reserve2;
                groupJoin.version = msgInfo.content_reserve3;
                groupJoin.isResetName = msgInfo.reserve_string1;
                groupJoin.groupAllName = msgInfo.reserve_string2;
                groupJoin.groupheadurl = msgInfo.reserve_string3;
                groupJoin.groupMax = msgInfo.reserve32_4;
                groupJoin.groupSize = msgInfo.reserve32_5;
                groupJoin.extra = msgInfo.extension1;
                msg.body = groupJoin;
                break;
            case 29:
                PIMCustomGroupSystemUpdateName groupUpdateName = new PIMCustomGroupSystemUpdateName();
                groupUpdateName.groupName = msgInfo.groupName;
                groupUpdateName.content = msgInfo.content;
                groupUpdateName.other = msgInfo.extension;
                groupUpdateName.executor = msgInfo.content_reserve1;
                groupUpdateName.beexecutor = msgInfo.content_reserve2;
                groupUpdateName.version = msgInfo.content_reserve3;
                groupUpdateName.isResetName = msgInfo.reserve_string1;
                groupUpdateName.groupAllName = msgInfo.reserve_string2;
                groupUpdateName.groupheadurl = msgInfo.reserve_string3;
                groupUpdateName.groupMax = msgInfo.reserve32_4;
                groupUpdateName.groupSize = msgInfo.reserve32_5;
                groupUpdateName.extra = msgInfo.extension1;
                msg.body = groupUpdateName;
                break;
            case 30:
                PIMCustomGroupSystemRemoveUser groupRemoveUser = new PIMCustomGroupSystemRemoveUser();
                groupRemoveUser.groupName = msgInfo.groupName;
                groupRemoveUser.content = msgInfo.content;
                groupRemoveUser.other = msgInfo.extension;
                groupRemoveUser.executor = msgInfo.content_reserve1;
                groupRemoveUser.beexecutor = msgInfo.content_reserve2;
                groupRemoveUser.version = msgInfo.content_reserve3;
                groupRemoveUser.isResetName = msgInfo.reserve_string1;
                groupRemoveUser.groupAllName = msgInfo.reserve_string2;
                groupRemoveUser.groupheadurl = msgInfo.reserve_string3;
                groupRemoveUser.groupMax = msgInfo.reserve32_4;
                groupRemoveUser.groupSize = msgInfo.reserve32_5;
                groupRemoveUser.extra = msgInfo.extension1;
                msg.body = groupRemoveUser;
                break;
            case 31:
                PIMCustomSystemRemoveGroupUser removeGroupUser = new PIMCustomSystemRemoveGroupUser();
                // Unlike cases 26 to 30, this case sets groupId from extension2, where
                // proto2MsgInfo's 26279996 branch put it, and does not set other.
                removeGroupUser.groupName = msgInfo.groupName;
                removeGroupUser.content = msgInfo.content;
                removeGroupUser.groupId = msgInfo.extension2;
                removeGroupUser.executor = msgInfo.content_reserve1;
                removeGroupUser.beexecutor = msgInfo.content_reserve2;
                removeGroupUser.version = msgInfo.content_reserve3;
                removeGroupUser.isResetName = msgInfo.reserve_string1;
                removeGroupUser.groupAllName = msgInfo.reserve_string2;
                removeGroupUser.groupheadurl = msgInfo.reserve_string3;
                removeGroupUser.groupMax = msgInfo.reserve32_4;
                removeGroupUser.groupSize = msgInfo.reserve32_5;
                removeGroupUser.extra = msgInfo.extension1;
                msg.body = removeGroupUser;
                break;
            case 32:
                PIMCustomOpenRedMsg custom = new PIMCustomOpenRedMsg();
                // The open type is narrowed to byte from reserve32_1. The group id that
                // proto2MsgInfo stored in reserve64_1 is not carried into the body.
                custom.content = msgInfo.content;
                custom.redpacketSendUserName = msgInfo.reserve_string3;
                custom.rid = msgInfo.reserve_string2;
                custom.redpacketOpenUserName = msgInfo.reserve_string1;
                custom.redpacketOpenHeadurl = msgInfo.extension1;
                custom.redpacketOpenId = msgInfo.reserve64_3;
                custom.redpacketSendId = msgInfo.reserve64_2;
                custom.type = (byte) msgInfo.reserve32_1;
                msg.body = custom;
                break;
            case 33:
                PIMCustomIssuefcircle issuefcircle = new PIMCustomIssuefcircle();
                issuefcircle.fcid = msgInfo.reserve64_1;
                issuefcircle.themeid = msgInfo.reserve64_2;
                issuefcircle.username = msgInfo.content_reserve1;
                issuefcircle.uid = msgInfo.reserve64_3;
                issuefcircle.extra = msgInfo.extension;
                msg.body = issuefcircle;
                break;
            case 34:
                PIMCustomPOrCfcircle pOrCfcircle = new PIMCustomPOrCfcircle();
                // The type is narrowed to byte. praiseCount is widened back from the int kept in
                // reserve32_2, and the five ids and times come from reserve64_1 to reserve64_5.
                pOrCfcircle.type = (byte) msgInfo.reserve32_1;
                pOrCfcircle.fcVideoUrl = msgInfo.content_reserve1;
                pOrCfcircle.fcThumbUrl = msgInfo.content;
                pOrCfcircle.commentVideoUrl = msgInfo.content_reserve2;
                pOrCfcircle.commentThumbUrl = msgInfo.reserve_string3;
                pOrCfcircle.praiseCount = msgInfo.reserve32_2;
                pOrCfcircle.username = msgInfo.content_reserve3;
                pOrCfcircle.headurl = msgInfo.reserve_string1;
                pOrCfcircle.atusername = msgInfo.reserve_string2;
                pOrCfcircle.fcid = msgInfo.reserve64_1;
                pOrCfcircle.uid = msgInfo.reserve64_2;
                pOrCfcircle.atid = msgInfo.reserve64_3;
                pOrCfcircle.cts = msgInfo.reserve64_4;
                pOrCfcircle.themeid = msgInfo.reserve64_5;
                pOrCfcircle.extra = msgInfo.extension;
                msg.body = pOrCfcircle;
                break;
            case 40:
                PIMCustomLiveSystemOut liveOut = new PIMCustomLiveSystemOut();
                // Only the live parameter and extra are mapped, from extension1 and extension2.
                liveOut.liveParam = msgInfo.extension1;
                liveOut.extra = msgInfo.extension2;
                msg.body = liveOut;
                break;
            case 41:
                IMVideoMiniInfo videoMini = new IMVideoMiniInfo();
                // The mini video body carries just the id and thumbnail URL, from content and
                // content_reserve1.
                videoMini.videoId = msgInfo.content;
                videoMini.thumbUrl = msgInfo.content_reserve1;
                msg.body = videoMini;
                break;
            case 42:
                PIMCustomSystemBlockFriend blockFriend = new PIMCustomSystemBlockFriend();
                blockFriend.uid = msgInfo.reserve64_1;
                msg.body = blockFriend;
                break;
            case 43:
                PIMCustomSystemUnBlockFriend unBlockFriend = new PIMCustomSystemUnBlockFriend();
                unBlockFriend.uid = msgInfo.reserve64_1;
                msg.body = unBlockFriend;
                break;
            case 45:
                PIMCustomRevokeMsgHistory proto = new PIMCustomRevokeMsgHistory();
                // The revoked message's id and type are read from the slots proto2MsgInfo's revoke
                // branch wrote.
                proto.setMsgId(msgInfo.reserve64_1);
                proto.setMsgType(msgInfo.reserve32_1);
                msg.body = proto;
                break;
            case 57:
            case 75:
                IMVideoInfo imkLongVideo = new IMVideoInfo();
                imkLongVideo.videoId = msgInfo.content;
                imkLongVideo.thumbUrl = msgInfo.content_reserve1;
                // For type 57 and type 75 rows, content_reserve2 holds the body's extra and
                // reserve_string3 holds its content. Here content_reserve3 is exposed as
                // thumbCache and reserve_string3 as content.
                imkLongVideo.extra = msgInfo.content_reserve2;
                imkLongVideo.thumbCache = msgInfo.content_reserve3;
                imkLongVideo.gifThumb = msgInfo.reserve_string2;
                imkLongVideo.content = msgInfo.reserve_string3;
                msg.body = imkLongVideo;
                break;
            case 58:
            case 59:
            case 60:
            case 61:
                // Msgtypes 58 to 61 all become PIMCustomOffiTaskResult. The task id is also copied
                // onto the message itself, so callers can read it without casting body.
                PIMCustomOffiTaskResult offiTaskResult = new PIMCustomOffiTaskResult();
                offiTaskResult.content = msgInfo.content;
                offiTaskResult.taskId = msgInfo.content_reserve1;
                offiTaskResult.status = msgInfo.reserve32_1;
                offiTaskResult.extra = msgInfo.extension;
                msg.body = offiTaskResult;
                msg.taskId = msgInfo.content_reserve1;
                break;
            case 67:
                UIFcMsgInfo redportTask = new UIFcMsgInfo();
                redportTask.msgType = msgInfo.msgtype;
                redportTask.fcThumbUrl = msgInfo.content_reserve1;
                redportTask.mentionrule = msgInfo.content_reserve2;
                redportTask.content = msgInfo.content;
                redportTask.mentionuid = msgInfo.reserve_string3;
                redportTask.fcid = msgInfo.reserve64_1;
                // uid is always turned into a decimal string, so 0 becomes "0".
                redportTask.uid = msgInfo.reserve64_2 + "";
                // atuid is left empty unless the id is positive: reserve64_3 = 0 gives "" and 42
                // gives "42". The at-username goes through setAtusername.
                if (msgInfo.reserve64_3 > 0) {
                    redportTask.atuid = msgInfo.reserve64_3 + "";
                } else {
                    redportTask.atuid = "";
                }
                redportTask.cts = msgInfo.reserve64_4;
                redportTask.type = (byte) msgInfo.reserve32_1;
                redportTask.extra = msgInfo.extension;
                redportTask.setUsername(msgInfo.content_reserve3);
                redportTask.setAtusername(msgInfo.reserve_string2);
                msg.body = redportTask;
                break;
            case 72:
                IMVideoInfo imkNewFriendVideo = new IMVideoInfo();
                imkNewFriendVideo.videoId = msgInfo.content;
                imkNewFriendVideo.thumbUrl = msgInfo.content_reserve1;
                imkNewFriendVideo.extra = msgInfo.content_reserve2;
                imkNewFriendVideo.thumbCache = msgInfo.content_reserve3;
                imkNewFriendVideo.redpacketId = msgInfo.reserve_string1;
                imkNewFriendVideo.newFriendSendMoney = msgInfo.reserve64_1;
                imkNewFriendVideo.content = msgInfo.reserve_string3;
                // isRedReceived is true only when extension is exactly the string "isRedReceived".
                // TextUtils.equals gives false for a null extension, since the literal is never
                // null.
                imkNewFriendVideo.isRedReceived = TextUtils.equals(msgInfo.extension, "isRedReceived");
                // reward comes from extension1, where proto2MsgInfo's 26280051 branch stored the
                // body's content.
                imkNewFriendVideo.reward = msgInfo.extension1;
                msg.body = imkNewFriendVideo;
                break;
            case 76:
                UIFcMsgInfo channelMsg = new UIFcMsgInfo();
                // hint comes from content_reserve2, where proto2MsgInfo kept the 26280055 body's
                // subContent.
                channelMsg.msgType = msgInfo.msgtype;
                channelMsg.content = msgInfo.content;
                channelMsg.fcThumbUrl = msgInfo.content_reserve1;
                channelMsg.hint = msgInfo.content_reserve2;
                channelMsg.fcid = msgInfo.reserve64_1;
                channelMsg.cts = msgInfo.reserve64_4;
                channelMsg.extra = msgInfo.extension;
                msg.body = channelMsg;
                break;
            case 69:
                // Cases 69 and 70 read the same fields and differ only in the order of the
                // assignments.
                UIFcMsgInfo uiFcMsgInfo1 = new UIFcMsgInfo();
                uiFcMsgInfo1.msgType = msgInfo.msgtype;
                uiFcMsgInfo1.fcThumbUrl = msgInfo.content_reserve1;
                uiFcMsgInfo1.content = msgInfo.content;
                uiFcMsgInfo1.fcid = msgInfo.reserve64_1;
                uiFcMsgInfo1.uid = msgInfo.reserve64_2 + "";
                uiFcMsgInfo1.cts = msgInfo.reserve64_4;
                uiFcMsgInfo1.type = (byte) msgInfo.reserve32_1;
                uiFcMsgInfo1.extra = msgInfo.extension;
                uiFcMsgInfo1.setUsername(msgInfo.content_reserve3);
                msg.body = uiFcMsgInfo1;
                break;
            case 70:
                UIFcMsgInfo uiFcMsgInfo2 = new UIFcMsgInfo();
                uiFcMsgInfo2.msgType = msgInfo.msgtype;
                uiFcMsgInfo2.fcThumbUrl = msgInfo.content_reserve1;
                uiFcMsgInfo2.setUsername(msgInfo.content_reserve3);
                uiFcMsgInfo2.content = msgInfo.content;
                uiFcMsgInfo2.fcid = msgInfo.reserve64_1;
                uiFcMsgInfo2.uid = msgInfo.reserve64_2 + "";
                uiFcMsgInfo2.cts = msgInfo.reserve64_4;
                uiFcMsgInfo2.type = (byte) msgInfo.reserve32_1;
                uiFcMsgInfo2.extra = msgInfo.extension;
                msg.body = uiFcMsgInfo2;
                break;
            case 68:
                UIFcMsgInfo uiFcMsgInfo3 = new UIFcMsgInfo();
                uiFcMsgInfo3.msgType = msgInfo.msgtype;
                uiFcMsgInfo3.fcThumbUrl = msgInfo.content_reserve1;
                uiFcMsgInfo3.content = msgInfo.content;
                uiFcMsgInfo3.fcid = msgInfo.reserve64_1;
                uiFcMsgInfo3.cts = msgInfo.reserve64_4;
                uiFcMsgInfo3.extra = msgInfo.extension;
                uiFcMsgInfo3.setUsername(msgInfo.content_reserve3);
                uiFcMsgInfo3.uid = msgInfo.reserve64_2 + "";
                // money comes from reserve64_3, where proto2MsgInfo's reward branch stored it.
                uiFcMsgInfo3.money = msgInfo.reserve64_3;
                msg.body = uiFcMsgInfo3;
                break;

            // Unlisted msgtypes keep only the header fields, so callers must expect the body to be
            // absent.
            default:
                break;
        }
        return msg;
    }

    /**
     * Turns a stored chat-list row into an IMChatList entry for the current user, whose id comes
     * from Account.getUid(). It works out direction and chat id, copies counters and latest-video
     * fields, then builds a preview body by msgtype. Compared with msgInfo2IMMessage, it covers
     * live types 35 to 39 but has no case for 45 or 67 to 76, and several bodies carry fewer
     * fields.
     */
    public static IMChatList translate2ChatList(ChatListInfo chatInfo) {
        IMChatList chatList = new IMChatList();
        long myuid = Account.getUid();

        // Direction is 0 when the current user sent the row's message and 1 otherwise, the same
        // convention as MsgInfo.dir.
        chatList.direction = (chatInfo.sender == myuid) ? 0 : 1;
        chatList.isGroup = (chatInfo.category == 2);
        chatList.sender = chatInfo.sender;
        // chatId names the conversation. With myuid 10: a group row with recver 500 gives 500; a
        // one-to-one row with sender 10 and recver 20 gives 20; with sender 20 and recver 10 it
        // gives 20. Group rows always keep recver.
        chatList.chatId = chatInfo.recver;
        if (!chatList.isGroup && chatList.sender != myuid) {
            chatList.chatId = chatInfo.sender;
        }
        // Logs an error with the msgtype when the chat id would be the user's own id. It is
        // skipped when Account.getUid() returns 0.
        if (chatList.chatId == myuid && myuid != 0) {
            Log.e(TAG, "chatId=MyUid="+chatList.chatId+",msgType="+chatInfo.msgtype);
        }
        chatList.stamp = chatInfo.sstamp;

        chatList.msgStatus = chatInfo.msgStatus;

        chatList.msgType = chatInfo.msgtype;
        chatList.msgUuid = chatInfo.msgUuid;
        chatList.fromNick = chatInfo.fromName;
        chatList.unread = chatInfo.unread;
        chatList.flagStick = chatInfo.flagStick;
        chatList.groupName = chatInfo.groupName;
        chatList.extension = chatInfo.extension;

        chatList.unreadVideo = chatInfo.unreadVideo;

        // These latest-video fields are copied unchanged. msgInfo2ChatListInfo fills them only for
        // msgtypes 14 and 49.
        chatList.latestVideoUuid = chatInfo.latestVideoUuid;
        chatList.latestVideoKey = chatInfo.latestVideoKey;
        chatList.latestVideoCover = chatInfo.latestVideoCover;
        chatList.latestVideoType = chatInfo.latestVideoType;

        switch (chatInfo.msgtype) {
            case 1:
                IMTextInfo text = new IMTextInfo();
                text.text = chatInfo.content;
                text.fontName = chatInfo.content_reserve1;
                text.fontSize = chatInfo.reserve32_1;
                text.bold = (chatInfo.reserve32_2 == 0) ? false : true;
                text.cipher_type = (short) chatInfo.reserve32_3;
                chatList.body = text;
                break;
            case 4:
                IMImageInfo photo = new IMImageInfo();

                // Image previews carry only the local path, thumbnail size, thumbnail path and
                // type string, with no URLs.
                photo.localPath = chatInfo.content;
                photo.thumbSize = chatInfo.content_reserve2;
                photo.thumbnailPath = chatInfo.reserve_string1;
                photo.type = ImageUtils.imageTypeInt2String(chatInfo.reserve32_1);
                chatList.body = photo;
                break;
            case 14:
            case 49:
                IMVideoInfo imkVideo = new IMVideoInfo();
                imkVideo.videoId = chatInfo.content;
                imkVideo.thumbUrl = chatInfo.content_reserve1;
                imkVideo.thumbCache = chatInfo.content_reserve3;
                imkVideo.gifThumb = chatInfo.reserve_string2;
                imkVideo.gifCache = chatInfo.reserve_string3;
                imkVideo.content = chatInfo.extension;
                // Here fileStatus is taken from status_v, the body status stored by proto2MsgInfo.
                // msgInfo2IMMessage uses the row's fileStatus for the same field.
                imkVideo.fileStatus = chatInfo.status_v;
                imkVideo.status = chatInfo.msgStatus;
                imkVideo.subDict = chatInfo.subDict;
                imkVideo.type = chatInfo.extension1;
                imkVideo.subType = chatInfo.extension2;
                imkVideo.version = chatInfo.extension3;
                imkVideo.timestamp = chatInfo.reserve64_1;
                imkVideo.duration= chatInfo.reserve32_1;
                imkVideo.size= chatInfo.reserve32_2;
                chatList.body = imkVideo;
                break;
            case 15:
                PIMCustomRedPacket redPacket = new PIMCustomRedPacket();
                redPacket.content = chatInfo.content;
                // The preview red packet takes extra from extension. totalamount is not filled.
                redPacket.extra = chatInfo.extension;
                redPacket.version= chatInfo.reserve_string3;
                redPacket.rid= chatInfo.reserve_string2;
                redPacket.type= chatInfo.reserve_string1;
                chatList.body = redPacket;
                break;
            case 16:
                PIMCustomSystemAddFriend friendNormal = new PIMCustomSystemAddFriend();
                friendNormal.content = chatInfo.content;
                friendNormal.extra = chatInfo.extension;
                friendNormal.version = chatInfo.reserve_string3;
                chatList.body = friendNormal;
                break;
            case 17:
                PIMCustomSystemMyAddressMatch friendmya = new PIMCustomSystemMyAddressMatch();
                friendmya.content = chatInfo.content;
                friendmya.extra = chatInfo.extension;
                friendmya.version = chatInfo.reserve_string3;
                chatList.body = friendmya;
                break;
            case 18:
                PIMCustomSystemOtherAddressMatch othera = new PIMCustomSystemOtherAddressMatch();
                othera.content = chatInfo.content;
                othera.extra = chatInfo.extension;
                othera.version = chatInfo.reserve_string3;
                chatList.body = othera;
                break;
            case 19:
                PIMCustomSystemRecommend recommend = new PIMCustomSystemRecommend();
                recommend.content = chatInfo.content;
                recommend.extra = chatInfo.extension;
                recommend.version = chatInfo.reserve_string3;
                chatList.body = recommend;
                break;
            case 20:
                PIMCustomSystemDelFriend friendDel = new PIMCustomSystemDelFriend();
                friendDel.content = chatInfo.content;
                friendDel.extra = chatInfo.extension;
                friendDel.version = chatInfo.reserve_string3;
                chatList.body = friendDel;
                break;
            case 21:
                PIMCustomSystemAddFriendOther friendOther = new PIMCustomSystemAddFriendOther();
                friendOther.content = chatInfo.content;
                friendOther.extra = chatInfo.extension;
                friendOther.version = chatInfo.reserve_string3;
                chatList.body = friendOther;
                break;
            case 22:
                PIMCustomSystemNormal normal = new PIMCustomSystemNormal();
                normal.content = chatInfo.content;
                normal.extra = chatInfo.extension;
                chatList.body = normal;
                break;
            case 23:
                PIMCustomSystemOnewayVerify verifyOneway = new PIMCustomSystemOnewayVerify();
                verifyOneway.content = chatInfo.content;
                verifyOneway.extra = chatInfo.extension;
                chatList.body = verifyOneway;
                break;
            case 24:
                PIMCustomSystemVerifyPass verifyPass = new PIMCustomSystemVerifyPass();
                verifyPass.content = chatInfo.content;
                verifyPass.extra = chatInfo.extension;
                chatList.body = verifyPass;
                break;
            case 25:
                PIMCustomSystemVerifyNopass verifyNoPass = new PIMCustomSystemVerifyNopass();
                verifyNoPass.content = chatInfo.content;
                verifyNoPass.extra = chatInfo.extension;
                chatList.body = verifyNoPass;
                break;
            case 26:
                PIMCustomGroupSystemExit groupExit = new PIMCustomGroupSystemExit();
                groupExit.groupName = chatInfo.groupName;
                // executor is assigned twice in each of cases 26 to 31. The later value from
                // content_reserve1 is the one that remains. groupSize is read from reserve32_3 in
                // these cases.
                groupExit.executor = chatInfo.extension;
                groupExit.content = chatInfo.content;
                groupExit.other = chatInfo.extension;
                groupExit.executor = chatInfo.content_reserve1;
                groupExit.beexecutor = chatInfo.content_reserve2;
                groupExit.version = chatInfo.content_reserve3;
                groupExit.isResetName = chatInfo.reserve_string1;
                groupExit.groupAllName = chatInfo.reserve_string2;
                groupExit.groupheadurl = chatInfo.reserve_string3;
                groupExit.groupMax = chatInfo.reserve32_4;
                groupExit.groupSize = chatInfo.reserve32_3;
                chatList.body = groupExit;
                break;
            case 27:
                PIMCustomGroupSystemCreate groupCreate = new PIMCustomGroupSystemCreate();
                groupCreate.groupName = chatInfo.groupName;
                groupCreate.executor = chatInfo.extension;
                groupCreate.content = chatInfo.content;
                groupCreate.other = chatInfo.extension;
                groupCreate.executor = chatInfo.content_reserve1;
                groupCreate.beexecutor = chatInfo.content_reserve2;
                groupCreate.version = chatInfo.content_reserve3;
                groupCreate.isResetName = chatInfo.reserve_string1;
                groupCreate.groupAllName = chatInfo.reserve_string2;
                groupCreate.groupheadurl = chatInfo.reserve_string3;
                groupCreate.groupMax = chatInfo.reserve32_4;
                groupCreate.groupSize = chatInfo.reserve32_3;
                chatList.body = groupCreate;
                break;
            case 28:
                PIMCustomGroupSystemJoin groupJoin = new PIMCustomGroupSystemJoin();
                groupJoin.groupName = chatInfo.groupName;
                groupJoin.executor = chatInfo.extension;
                groupJoin.content = chatInfo.content;
                groupJoin.other = chatInfo.extension;
                groupJoin.executor = chatInfo.content_reserve1;
                groupJoin.beexecutor = chatInfo.content_reserve2;
                groupJoin.version = chatInfo.content_reserve3;
                groupJoin.isResetName = chatInfo.reserve_string1;
                groupJoin.groupAllName = chatInfo.reserve_string2;
                groupJoin.groupheadurl = chatInfo.reserve_string3;
                groupJoin.groupMax = chatInfo.reserve32_4;
                groupJoin.groupSize = chatInfo.reserve32_3;
                chatList.body = groupJoin;
                break;
            case 29:
                PIMCustomGroupSystemUpdateName groupUpdateName = new PIMCustomGroupSystemUpdateName();
                groupUpdateName.groupName = chatInfo.groupName;
                groupUpdateName.executor = chatInfo.extension;
                groupUpdateName.content = chatInfo.content;
                groupUpdateName.other = chatInfo.extension;
                groupUpdateName.executor = chatInfo.content_reserve1;
                groupUpdateName.beexecutor = chatInfo.content_reserve2;
                groupUpdateName.version = chatInfo.content_reserve3;
                groupUpdateName.isResetName = chatInfo.reserve_string1;
                groupUpdateName.groupAllName = chatInfo.reserve_string2;
                groupUpdateName.groupheadurl = chatInfo.reserve_string3;
                groupUpdateName.groupMax = chatInfo.reserve32_4;
                groupUpdateName.groupSize = chatInfo.reserve32_3;
                chatList.body = groupUpdateName;
                break;
            case 30:
                PIMCustomGroupSystemRemoveUser groupRemoveUser = new PIMCustomGroupSystemRemoveUser();
                groupRemoveUser.groupName = chatInfo.groupName;
                groupRemoveUser.executor = chatInfo.extension;
                groupRemoveUser.content = chatInfo.content;
                groupRemoveUser.other = chatInfo.extension;
                groupRemoveUser.executor = chatInfo.content_reserve1;
                groupRemoveUser.beexecutor = chatInfo.content_reserve2;
                groupRemoveUser.version = chatInfo.content_reserve3;
                groupRemoveUser.isResetName = chatInfo.reserve_string1;
                groupRemoveUser.groupAllName = chatInfo.reserve_string2;
                groupRemoveUser.groupheadurl = chatInfo.reserve_string3;
                groupRemoveUser.groupMax = chatInfo.reserve32_4;
                groupRemoveUser.groupSize = chatInfo.reserve32_3;
                chatList.body = groupRemoveUser;
                break;
            case 31:
                PIMCustomSystemRemoveGroupUser removeGroupUser = new PIMCustomSystemRemoveGroupUser();
                removeGroupUser.groupName = chatInfo.groupName;
                removeGroupUser.executor = chatInfo.extension;
                removeGroupUser.content = chatInfo.content;
                removeGroupUser.other = chatInfo.extension;
                removeGroupUser.executor = chatInfo.content_reserve1;
                removeGroupUser.beexecutor = chatInfo.content_reserve2;
                removeGroupUser.version = chatInfo.content_reserve3;
                removeGroupUser.isResetName = chatInfo.reserve_string1;
                removeGroupUser.groupAllName = chatInfo.reserve_string2;
                removeGroupUser.groupheadurl = chatInfo.reserve_string3;
                removeGroupUser.groupMax = chatInfo.reserve32_4;
                removeGroupUser.groupSize = chatInfo.reserve32_3;
                chatList.body = removeGroupUser;
                break;
            case 32:
                PIMCustomOpenRedMsg custom = new PIMCustomOpenRedMsg();
                custom.content = chatInfo.content;
                custom.extra = chatInfo.extension;
                custom.redpacketSendUserName = chatInfo.reserve_string3;
                custom.rid = chatInfo.reserve_string2;
                custom.redpacketOpenUserName = chatInfo.reserve_string1;
                custom.redpacketOpenId = chatInfo.reserve64_3;
                custom.redpacketSendId = chatInfo.reserve64_2;
                custom.type = (byte) chatInfo.reserve32_1;
                chatList.body = custom;
                break;
            case 33:
                PIMCustomIssuefcircle issuefcircle = new PIMCustomIssuefcircle();
                issuefcircle.fcid = chatInfo.reserve64_1;
                issuefcircle.themeid = chatInfo.reserve64_2;
                issuefcircle.username = chatInfo.content_reserve1;
                issuefcircle.uid = chatInfo.reserve64_3;
                issuefcircle.extra = chatInfo.extension;
                chatList.body = issuefcircle;
                break;
            case 34:
                PIMCustomPOrCfcircle pOrCfcircle = new PIMCustomPOrCfcircle();
                pOrCfcircle.fcid = chatInfo.reserve64_1;
                pOrCfcircle.type = (byte) chatInfo.reserve32_1;
                pOrCfcircle.fcVideoUrl = chatInfo.content_reserve1;
                pOrCfcircle.commentVideoUrl = chatInfo.content_reserve2;
                pOrCfcircle.username = chatInfo.content_reserve3;
                pOrCfcircle.uid = chatInfo.reserve64_2;
                pOrCfcircle.headurl = chatInfo.reserve_string1;
                pOrCfcircle.atusername = chatInfo.reserve_string2;
                pOrCfcircle.atid = chatInfo.reserve64_3;
                pOrCfcircle.extra = chatInfo.extension;
                chatList.body = pOrCfcircle;
                break;
            case 35:
                // Live create and join carry the group fields plus liveParam from extension1 and
                // extra from extension2.
                PIMCustomLiveSystemCreate liveCreate = new PIMCustomLiveSystemCreate();
                liveCreate.groupName = chatInfo.groupName;
                liveCreate.content = chatInfo.content;
                liveCreate.other = chatInfo.extension;
                liveCreate.executor = chatInfo.content_reserve1;
                liveCreate.beexecutor = chatInfo.content_reserve2;
                liveCreate.version = chatInfo.content_reserve3;
                liveCreate.isResetName = chatInfo.reserve_string1;
                liveCreate.groupAllName = chatInfo.reserve_string2;
                liveCreate.groupheadurl = chatInfo.reserve_string3;
                liveCreate.groupMax = chatInfo.reserve32_4;
                liveCreate.groupSize = chatInfo.reserve32_3;
                liveCreate.liveParam = chatInfo.extension1;
                liveCreate.extra = chatInfo.extension2;
                chatList.body = liveCreate;
                break;
            case 36:
                PIMCustomLiveSystemJoin liveJoin = new PIMCustomLiveSystemJoin();
                liveJoin.groupName = chatInfo.groupName;
                liveJoin.content = chatInfo.content;
                liveJoin.other = chatInfo.extension;
                liveJoin.executor = chatInfo.content_reserve1;
                liveJoin.beexecutor = chatInfo.content_reserve2;
                liveJoin.version = chatInfo.content_reserve3;
                liveJoin.isResetName = chatInfo.reserve_string1;
                liveJoin.groupAllName = chatInfo.reserve_string2;
                liveJoin.groupheadurl = chatInfo.reserve_string3;
                liveJoin.groupMax = chatInfo.reserve32_4;
                liveJoin.groupSize = chatInfo.reserve32_3;
                liveJoin.liveParam = chatInfo.extension1;
                liveJoin.extra = chatInfo.extension2;
                chatList.body = liveJoin;
                break;
            case 37:
                PIMCustomLiveSystemClose liveClose = new PIMCustomLiveSystemClose();
                // Cases 37 to 40 set only liveParam and extra, from extension1 and extension2.
                liveClose.liveParam = chatInfo.extension1;
                liveClose.extra = chatInfo.extension2;
                chatList.body = liveClose;
                break;
            case 38:
                PIMCustomLiveSystemStart liveStart = new PIMCustomLiveSystemStart();
                liveStart.liveParam = chatInfo.extension1;
                liveStart.extra = chatInfo.extension2;
                chatList.body = liveStart;
                break;
            case 39:
                PIMCustomLiveSystemIn liveIn = new PIMCustomLiveSystemIn();
                liveIn.liveParam = chatInfo.extension1;
                liveIn.extra = chatInfo.extension2;
                chatList.body = liveIn;
                break;
            case 40:
                PIMCustomLiveSystemOut liveOut = new PIMCustomLiveSystemOut();
                liveOut.liveParam = chatInfo.extension1;
                liveOut.extra = chatInfo.extension2;
                chatList.body = liveOut;
                break;
            case 41:
                IMVideoMiniInfo videoMini = new IMVideoMiniInfo();
                videoMini.videoId = chatInfo.content;
                videoMini.thumbUrl = chatInfo.content_reserve1;
                chatList.body = videoMini;
                break;
            case 42:
                PIMCustomSystemBlockFriend blockFriend = new PIMCustomSystemBlockFriend();
                blockFriend.uid = chatInfo.reserve64_1;
                chatList.body = blockFriend;
                break;
            case 43:
                PIMCustomSystemUnBlockFriend unBlockFriend = new PIMCustomSystemUnBlockFriend();
                unBlockFriend.uid = chatInfo.reserve64_1;
                chatList.body = unBlockFriend;
                break;
            case 57:
            case 75:
                // The long-video preview keeps only the id and thumbnails. The extra and content
                // slots are not read here.
                IMVideoInfo longVideo = new IMVideoInfo();
                longVideo.videoId = chatInfo.content;
                longVideo.thumbUrl = chatInfo.content_reserve1;
                longVideo.thumbCache = chatInfo.content_reserve3;
                longVideo.gifThumb = chatInfo.reserve_string2;
                chatList.body = longVideo;
                break;
            case 58:
            case 59:
            case 60:
            case 61:
                // Same task-result mapping as in msgInfo2IMMessage, without copying the task id
                // onto the entry.
                PIMCustomOffiTaskResult offiTaskResult = new PIMCustomOffiTaskResult();
                offiTaskResult.content = chatInfo.content;
                offiTaskResult.taskId = chatInfo.content_reserve1;
                offiTaskResult.status = chatInfo.reserve32_1;
                offiTaskResult.extra = chatInfo.extension;
                chatList.body = offiTaskResult;
                break;
            default:
                break;
        }
        return chatList;
    }

    /**
     * 将MsgInfo转化成协议的二进制数据
     * @param msgInfo 需要进行已知域转化的实体
     * @return 二进制数据, 不支持的类型返回null
     */
    public static byte[] transformMsgInfoFromDB(MsgInfo msgInfo) {
        // Marshals a stored MsgInfo's body back into wire bytes. Only msgtypes 1, 4, 14, 41, 49,
        // 57, 72, 73 and 75 are handled. Each reads the slots the matching proto2MsgInfo branch
        // wrote, and every other msgtype leaves message null. The result becomes the payload of
        // msgInfo2PIMSendInfo and msgInfo2PIMGroupSendInfo.
        byte message[] = null;
        switch (msgInfo.msgtype) {
            case 1:
                PIMTextInfo pim = new PIMTextInfo();
                // The text is re-encoded with the cipher type kept in reserve32_3, undoing the
                // contentDecode done on receipt. For cipher types 1 to 4 the payload holds Base64
                // again.
                pim.text = contentEncode(msgInfo.content, msgInfo.reserve32_3);
                pim.font_name = msgInfo.content_reserve1;
                pim.font_size = msgInfo.reserve32_1;
                pim.bold = (msgInfo.reserve32_2 != 0);
                pim.cipher_type = (short) msgInfo.reserve32_3;
                pim.setAppId((short) 1);
                message = pim.marshall();
                break;
            case 4:
                PIMImageInfo imageInfo = new PIMImageInfo();
                imageInfo.setAppId((short) 1);
                imageInfo.thumbImageUrl = msgInfo.content_reserve1;//缩略图的url
                imageInfo.localImagePath = msgInfo.content_reserve2;
                imageInfo.originalImageUrl = msgInfo.content_reserve3;
                // The type string is "image/" followed by whatever imageTypeInt2String returns for
                // reserve32_1. localImagePath is taken from content_reserve2.
                imageInfo.type = "image/"+ ImageUtils.imageTypeInt2String(msgInfo.reserve32_1);
                message = imageInfo.marshall();
                break;
            case 49:
                PIMCustomNyedVideo videoInfo = new PIMCustomNyedVideo();
                // Msgtype 49 marshals PIMCustomNyedVideo without duration, size, dimensions or
                // timestamp. status_v is narrowed to byte.
                videoInfo.content = msgInfo.extension;
                videoInfo.type = msgInfo.extension1;
                videoInfo.subType = msgInfo.extension2;
                videoInfo.version = msgInfo.extension3;
                videoInfo.subDict = msgInfo.subDict;
                videoInfo.status = (byte) msgInfo.status_v;
                videoInfo.videoId = msgInfo.content;//视频key url
                videoInfo.thumbUrl = msgInfo.content_reserve1;
                videoInfo.gifthumb= msgInfo.reserve_string2;
                message = videoInfo.marshall();
                break;
            case 14:
                PIMCustomVideo videoInfo1 = new PIMCustomVideo();
                videoInfo1.content = msgInfo.extension;
                videoInfo1.type = msgInfo.extension1;
                videoInfo1.subType = msgInfo.extension2;
                videoInfo1.version = msgInfo.extension3;
                videoInfo1.subDict = msgInfo.subDict;
                videoInfo1.status = (byte) msgInfo.status_v;
                videoInfo1.videoId = msgInfo.content;//视频key url
                videoInfo1.thumbUrl = msgInfo.content_reserve1;
                videoInfo1.localUrl= msgInfo.content_reserve2;
                videoInfo1.gifthumb= msgInfo.reserve_string2;
                videoInfo1.timestamp = msgInfo.reserve64_1;
                videoInfo1.duration = msgInfo.reserve32_1;
                videoInfo1.size = msgInfo.reserve32_2;
                // Width and height are narrowed to short, so values above 32767 wrap. Duration,
                // size and timestamp come from the slots proto2MsgInfo's 26279966 branch used.
                videoInfo1.width = (short)msgInfo.reserve32_3;
                videoInfo1.height = (short)msgInfo.reserve32_4;
                message = videoInfo1.marshall();
                break;
            case  41:
                PIMCustomVideoIntercom pimvideo = new PIMCustomVideoIntercom();
                // App id 1 is set on the body itself, as for text and image. The other video
                // bodies here get no app id.
                pimvideo.setAppId((short) 1);
                pimvideo.videoId = msgInfo.content;
                pimvideo.thumbUrl = msgInfo.content_reserve1;
                pimvideo.extra = msgInfo.content_reserve2;
                message = pimvideo.marshall();
                break;
            case 57:
                PIMCustomLongVideo longVideo = new PIMCustomLongVideo();
                // Cases 57 and 75 read identical slots but marshal different body classes, so the
                // msgtype alone picks the wire format.
                longVideo.key = msgInfo.content;
                longVideo.thumbUrl= msgInfo.content_reserve1;
                longVideo.gifthumb = msgInfo.reserve_string2;
                longVideo.extra = msgInfo.content_reserve2;
                longVideo.content = msgInfo.reserve_string3;
                message = longVideo.marshall();
                break;
            case 75:
                PIMCustomFcToLongVideo longVideo1 = new PIMCustomFcToLongVideo();
                longVideo1.key = msgInfo.content;
                longVideo1.thumbUrl= msgInfo.content_reserve1;
                longVideo1.gifthumb = msgInfo.reserve_string2;
                longVideo1.extra = msgInfo.content_reserve2;
                longVideo1.content = msgInfo.reserve_string3;
                message = longVideo1.marshall();
                break;
            case 72:
                PIMCustomAddFriendRevertVideo addFriend = new PIMCustomAddFriendRevertVideo();
                // The body content is taken from extension1, the slot proto2MsgInfo's 26280051
                // branch wrote.
                addFriend.key = msgInfo.content;
                addFriend.thumbUrl= msgInfo.content_reserve1;
                addFriend.redPacketId= msgInfo.reserve_string1;
                addFriend.content = msgInfo.extension1;
                message = addFriend.marshall();
                break;
            case 73:
                PIMCustomAddFriendRevertRedPacket addFriendRedPacket = new PIMCustomAddFriendRevertRedPacket();
                // Key, red packet id and money come from reserve_string1, reserve_string2 and
                // reserve64_1.
                addFriendRedPacket.key = msgInfo.reserve_string1;
                addFriendRedPacket.redPacketId= msgInfo.reserve_string2;
                addFriendRedPacket.money = msgInfo.reserve64_1;
                message = addFriendRedPacket.marshall();
                break;
        }
        return message;
    }

    /**
     * 将数据库的MsgInfo转化为映射的ChatList实体
     * @param msgInfo 数据库实体
     * @return 映射ChatList
     */
    public static ChatListInfo msgInfo2ChatListInfo(MsgInfo msgInfo) {
        // Builds the chat-list row that represents msgInfo as a conversation's latest message.
        // Both unread counters start at 0. The key names the group for category 2 and the other
        // party otherwise; with myuid 10, a category 1 message from 20 gives "20-1-1". Most slots
        // are copied, but reserve32_5, reserve64_4 and reserve64_5 are not among them.
        ChatListInfo chatListInfo = new ChatListInfo();
        long myuid = Account.getUid();
        if (msgInfo.category == 2) {
            chatListInfo.key = getChatlistKey(msgInfo.recver, msgInfo.category);
        } else {
            if (msgInfo.sender == myuid) {
                chatListInfo.key = getChatlistKey(msgInfo.recver, msgInfo.category);
            } else {
                chatListInfo.key = getChatlistKey(msgInfo.sender, msgInfo.category);
            }
        }
        chatListInfo.category = msgInfo.category;
        chatListInfo.unread = 0;
        chatListInfo.msgtype = msgInfo.msgtype;
        chatListInfo.msgId = msgInfo.msgId;
        chatListInfo.sender = msgInfo.sender;
        chatListInfo.recver = msgInfo.recver;
        chatListInfo.sstamp = msgInfo.sstamp;
        chatListInfo.msgStatus = msgInfo.msgStatus;
        chatListInfo.fromName = msgInfo.fromName;
        chatListInfo.groupName = msgInfo.groupName;
        chatListInfo.msgUuid = msgInfo.msgUuid;
        chatListInfo.reserve_string1 = msgInfo.reserve_string1;
        chatListInfo.reserve_string2 = msgInfo.reserve_string2;
        chatListInfo.reserve_string3 = msgInfo.reserve_string3;
        chatListInfo.reserve32_1 = msgInfo.reserve32_1;
        chatListInfo.reserve32_2 = msgInfo.reserve32_2;
        chatListInfo.reserve32_3 = msgInfo.reserve32_3;
        chatListInfo.reserve32_4 = msgInfo.reserve32_4;
        chatListInfo.reserve64_1 = msgInfo.reserve64_1;
        chatListInfo.reserve64_2 = msgInfo.reserve64_2;
        chatListInfo.reserve64_3 = msgInfo.reserve64_3;
        chatListInfo.status_v = msgInfo.status_v;
        chatListInfo.subDict = msgInfo.subDict;
        chatListInfo.content = msgInfo.content;
        chatListInfo.content_reserve1 = msgInfo.content_reserve1;
        chatListInfo.content_reserve2 = msgInfo.content_reserve2;
        chatListInfo.content_reserve3 = msgInfo.content_reserve3;
        chatListInfo.extension = msgInfo.extension;
        chatListInfo.extension1 = msgInfo.extension1;
        chatListInfo.extension2 = msgInfo.extension2;
        chatListInfo.extension3 = msgInfo.extension3;
        chatListInfo.unreadVideo = 0;
        // For video msgtypes 14 and 49, the message is recorded as the conversation's latest
        // video. The cover is the thumbnail URL when present. Otherwise, only for messages the
        // user sent (dir 0), content_reserve3 is used, and if that is empty too the cover is left
        // unset.
        if(msgInfo.msgtype == 14 || msgInfo.msgtype == 49){
            chatListInfo.latestVideoUuid = msgInfo.msgUuid;
            chatListInfo.latestVideoKey = msgInfo.content;
            chatListInfo.latestVideoType = msgInfo.extension1;
            if(!TextUtils.isEmpty(msgInfo.content_reserve1)){
                chatListInfo.latestVideoCover = msgInfo.content_reserve1;
            }else{
                if(msgInfo.dir == 0 && !TextUtils.isEmpty(msgInfo.content_reserve3)){
                    chatListInfo.latestVideoCover = msgInfo.content_reserve3;
                }
            }
        }
        return chatListInfo;
    }

    /**
     * Joins the id, category and a fixed "-1" with dashes: sid 20 and category 1 give "20-1-1",
     * and group 500 gives "500-2-1". Negative ids keep their minus sign.
     */
    public static String getChatlistKey(long sid, int category) {
        return Long.toString(sid)+"-"+ Integer.toString(category)+"-1";
    }
    /**
     * String key需要配置"-1"
     * @param slId
     * @return 对session的映射
     */
    public static String getMsgCacheKey(long slId) {
        // Appends "-1" to the session id: slId 678 gives "678-1". This is the same trailing suffix
        // getChatlistKey adds.
        return Long.toString(slId) + "-1";
    }

    /**
     * 将是否群聊转化为会话类型
     * @param isGroup
     * @return chatid的对应类型
     */
    public static int getChatType(boolean isGroup) {
        // Inverse of the category == 2 test used for isGroup: true gives 2 and false gives 1.
        return isGroup ? 2 : 1;
    }

    /**
     * 将MsgInfo实体映射成IMSendPacketInfo
     * @param msgInfo 需要映射的实体
     * @return mapping packetInfo
     */
    public static IMSendPacketInfo msgInfo2PacketInfo(MsgInfo msgInfo) {
        // Copies the send-tracking header fields. receiverAppId is fixed at 1 and recver is used
        // as the receiver chat id for both categories. No body bytes are included.
        IMSendPacketInfo packetInfo = new IMSendPacketInfo();
        packetInfo.msgUuid = msgInfo.msgUuid;
        packetInfo.receiverChatId = msgInfo.recver;
        packetInfo.receiverAppId = 1;
        packetInfo.fromUid = msgInfo.sender;
        packetInfo.fromName = msgInfo.fromName;
        packetInfo.groupName = msgInfo.groupName;
        packetInfo.type = msgInfo.msgtype;
        packetInfo.cts = msgInfo.sstamp;
        packetInfo.extension = msgInfo.extension;
        return packetInfo;
    }

    /**
     * Builds the one-to-one wire packet from a stored row. msgId is sent as 0, device type and
     * both app ids as 1, and the payload comes from transformMsgInfoFromDB. For any msgtype
     * outside that method's switch, setMessage receives null.
     */
    public static PIMSendMsg msgInfo2PIMSendInfo(MsgInfo msgInfo) {
        PIMSendMsg sendMessage = new PIMSendMsg();
        sendMessage.setMsgUuid(msgInfo.msgUuid);
        sendMessage.setDeviceType((byte) 1);
        sendMessage.setType(msgInfo.msgtype);
        sendMessage.setFromName(msgInfo.fromName);
        sendMessage.setFromUid(msgInfo.sender);
        sendMessage.setToUid(msgInfo.recver);
        sendMessage.setCts(msgInfo.sstamp);
        sendMessage.setExtension(msgInfo.extension);
        sendMessage.setMsgId(0L);
        sendMessage.setAppId((short) 1);
        sendMessage.setToAppId((short) 1);
        sendMessage.setMessage(transformMsgInfoFromDB(msgInfo));
        return sendMessage;
    }

    /**
     * Group version of msgInfo2PIMSendInfo: recver becomes the group id via setToGuid and the
     * group name is included. No target app id is set.
     */
    public static PIMSendGroupMsg msgInfo2PIMGroupSendInfo(MsgInfo msgInfo) {
        PIMSendGroupMsg sendMessage = new PIMSendGroupMsg();
        sendMessage.setMsgUuid(msgInfo.msgUuid);
        sendMessage.setDeviceType((byte) 1);
        sendMessage.setType(msgInfo.msgtype);
        sendMessage.setFromName(msgInfo.fromName);
        sendMessage.setGroupName(msgInfo.groupName);
        sendMessage.setFromUid(msgInfo.sender);
        sendMessage.setToGuid(msgInfo.recver);
        sendMessage.setCts(msgInfo.sstamp);
        sendMessage.setExtension(msgInfo.extension);
        sendMessage.setMsgId(0L);
        sendMessage.setAppId((short) 1);
        sendMessage.setMessage(transformMsgInfoFromDB(msgInfo));
        return sendMessage;
    }

    /**
     * 根据类型编码
     * @param content 未编码的原始内容
     * @param cipher_type 加密类型
     * @return 编码后消息
     */
    public static String contentEncode(String content,int cipher_type) {
        // For cipher types 1 to 4, the text is replaced by its Base64 form with NO_WRAP, so no
        // line breaks are added; "hi" with cipher type 1 becomes "aGk=". Bytes come from
        // String.getBytes() with the platform default charset. Other cipher types, and null or
        // empty content, are returned unchanged.
        String msg = content;
        if (!TextUtils.isEmpty(content)) {
            switch (cipher_type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    msg = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                    break;
            }
        }
        return msg;
    }

    /**
     * 根据类型解码
     * @param content
     * @param cipher_type 加密类型
     * @return 解码后原文
     */
    public static String contentDecode(String content, int cipher_type) {
        // Reverses contentEncode for cipher types 1 to 4: "aGk=" decodes back to "hi". Input that
        // is not valid Base64 makes Base64.decode throw IllegalArgumentException. Null, empty
        // content and other cipher types pass through unchanged.
        String msg = content;
        if(!TextUtils.isEmpty(content)) {
            switch (cipher_type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    msg = new String(Base64.decode(content, Base64.NO_WRAP));
                    break;
            }
        }
        return msg;
    }
    /**
     *
     * @param list
     *            list集合
     * @return javabean对应json数组
     */
    public static String getJsonStr(List<OpenRedItem> list){
        // Serialises the list as a JSON array through Gson with an explicit TypeToken so the
        // element type is known. A null list yields the text "null".
        return new Gson().toJson(list, new TypeToken<List<OpenRedItem>>(){}.getType());
    }

    /**
     *
     * @param json
     *            json数组
     * @return 输入对象List集合
     */
    public static List<OpenRedItem> fromJsonStr(String json){

        // Parses a JSON array back into OpenRedItem objects. Malformed JSON throws
        // JsonSyntaxException. When Gson yields null, as for null or empty input, a new empty list
        // is returned, so getJsonStr(null) followed by this call gives an empty list rather than
        // null.
        List<OpenRedItem> list = new Gson().fromJson(json, new TypeToken<List<OpenRedItem>>(){}.getType());
        return list == null ? new ArrayList<OpenRedItem>() : list;
    }

    /**
     * 本地决定是否消息作为已读消息
     * @param sessionId          会话ID
     * @param sessionCategory     会话类别
     * @param sessionAppId 会话AppID
     * @param stamp 消息时间戳
     * @return 是否已读
     */
    public static boolean isRead(long sessionId, int sessionCategory,
                          short sessionAppId, long stamp) {
        // Treats a message as read when the session's sync-read record has a stamp strictly later
        // than the message's. With rstamp 1000, stamp 999 is read but 1000 is not. A missing table
        // or missing record means not read.
        boolean isRead = false;
        if (DBService.getInstance().getSyncReadTable() != null) {
            IMSyncReadItem item = DBService.getInstance().getSyncReadTable().getSyncItem(sessionId,
                    sessionCategory, sessionAppId);
            if (item != null && item.rstamp > stamp) {
                isRead = true;
            }
        }
        return isRead;
    }
}
