/*
 * Decodes a downlink IM packet, chosen by its uri, into the matching proto object and passes the
 * decoded fields to the IMMgr given at construction. Replies to sent messages go to the
 * send-result handlers with uuid, id, time, result code and device type. Incoming single and group
 * messages are first turned into MsgInfo using the own uid. Read-sync packets and group notices go
 * to their own handlers.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.IMProtoUriSet;
import com.sankuai.xm.proto.im.PIMGroupNotice;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendGroupMsgRes;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSendMsgRes;
import com.sankuai.xm.proto.im.PIMSyncRead;

/**
 * 解析IM下行协议并交给 IMMgr
 */
public class IMProtoHandler {

    private final IMMgr mIMMgr;

    public IMProtoHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * Any RuntimeException from unmarshalling or from an IMMgr handler is caught and logged. A
     * malformed packet or a failing handler therefore ends in a log line instead of an exception
     * reaching the caller.
     */
    public void onProto(int uri, byte[] data) {
        try {
            switch (uri) {
                case IMProtoUriSet.URI_IM_SEND_MSG_RES: {
                    PIMSendMsgRes res = new PIMSendMsgRes();
                    res.unmarshall(data);
                    mIMMgr.onIMSendMsgRes(res.getMsgUuid(), res.getMsgId(), res.getCts(), res.getRescode(),
                            res.getDeviceType());
                    break;
                }
                case IMProtoUriSet.URI_IM_SEND_GROUP_MSG_RES: {
                    PIMSendGroupMsgRes res = new PIMSendGroupMsgRes();
                    res.unmarshall(data);
                    mIMMgr.onIMSendGroupMsgRes(res.getMsgUuid(), res.getMsgId(), res.getCts(), res.getRescode(),
                            res.getDeviceType());
                    break;
                }
                case IMProtoUriSet.URI_IM_SEND_MSG: {
                    PIMSendMsg msg = new PIMSendMsg();
                    msg.unmarshall(data);
                    // The conversion uses whatever uid IMMgr reports at the moment the packet is
                    // handled.
                    MsgInfo info = IMMsgHelper.proto2MsgInfo(msg, mIMMgr.getMyUid());
                    mIMMgr.onRecvMsg(info);
                    break;
                }
                case IMProtoUriSet.URI_IM_SEND_GROUP_MSG: {
                    PIMSendGroupMsg msg = new PIMSendGroupMsg();
                    msg.unmarshall(data);
                    MsgInfo info = IMMsgHelper.grpMsg2MsgInfo(msg, mIMMgr.getMyUid());
                    mIMMgr.onRecvGrpMsg(info);
                    break;
                }
                case IMProtoUriSet.URI_IM_SYNC_READ: {
                    PIMSyncRead sr = new PIMSyncRead();
                    sr.unmarshall(data);
                    mIMMgr.onPIMSyncRead(sr, false);
                    break;
                }
                case IMProtoUriSet.URI_IM_GROUP_NOTICE: {
                    PIMGroupNotice notice = new PIMGroupNotice();
                    notice.unmarshall(data);
                    // Group notices go to IMMgr's group-info helper, not to IMMgr itself.
                    mIMMgr.getGInfoHelper().onGroupNotice(notice);
                    break;
                }
                // Unknown uris are logged and dropped without calling any handler.
                default:
                    IMLog.error("IMProtoHandler.onProto, unknown uri=" + uri);
                    break;
            }
        } catch (RuntimeException e) {
            IMLog.error("IMProtoHandler.onProto, uri=" + uri + ", ex=" + e);
        }
    }
}
