/*
 * Lombok generates a getter and setter for every field. The payload is the same as PMsgInsertReq,
 * field for field and in the same order, so only the URI set in marshall tells a receiver which of
 * the two it has. unmarshall pops the fields in the order marshall pushed them.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PMsgInsertWithoutListReq extends ProtoPacket {

    private long toMsgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    private long groupUid;
    /**
     * The Lombok accessors store and return this array as given, with no copy.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;

    @Override
    public byte[] marshall() {
        // On the wire, this URI is the only thing that sets this packet apart from PMsgInsertReq.
        setUri(MsgboxUris.URI_MSG_INSERT_WITHOUT_LIST_REQ);
        pushInt64(toMsgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushInt64(groupUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class must read its portion before the pops below start at toMsgId.
        super.unmarshall(data);
        toMsgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        groupUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgInsertWithoutListReq{");
        sb.append("toMsgId=").append(toMsgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", groupUid=").append(groupUid);
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append('}');
        return sb.toString();
    }
}
