/*
 * Encodes and decodes a request of five values: uid, msgId, svid, deviceType and requestId. The
 * constructor stamps URI_PUB_BC_MSG_BYID_REQ and the setters fill the fields. marshall pushes the
 * fields onto the ProtoPacket buffer and then hands off to super.marshall for the final bytes.
 * unmarshall works the other way, popping the fields after super.unmarshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgBodyGetReq extends ProtoPacket {

    private long uid;
    private long msgId;
    private short svid;
    private byte deviceType;
    private long requestId;

    public PPubMsgBodyGetReq() {
        setUriOnly(MsgboxUris.URI_PUB_BC_MSG_BYID_REQ);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public short getSvid() {
        return svid;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] marshall() {
        // The URI is set again here, so the encoded packet carries it whatever happened to the
        // instance after construction.
        setUri(MsgboxUris.URI_PUB_BC_MSG_BYID_REQ);

        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushByte(deviceType);
        pushInt64(requestId);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // Base decoding runs first, and the pops below must then follow marshall's order exactly:
        // a short popped where a long was pushed would shift every later field.
        super.unmarshall(data);

        uid = popInt64();
        msgId = popInt64();
        svid = popShort();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgBodyGetReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
