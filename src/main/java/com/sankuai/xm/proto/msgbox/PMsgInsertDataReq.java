/*
 * Encodes a request to store one data message for a recipient: a message id, a target user, a
 * timestamp, an expiry, a target app id and device type, and the opaque message bytes. marshall
 * sets the insert-data URI and pushes the fixed fields first, with the variable-length message
 * last; unmarshall pops the same sequence. A main method round-trips one instance through marshall
 * and unmarshall and prints the result.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PMsgInsertDataReq extends ProtoPacket {
    private long messageId;
    private long toUid;
    private byte[] message;
    private short toAppId;
    private byte toDeviceType;
    private long cts;
    /**
     * expire travels as an int right after cts on the wire, though it is declared last.
     */
    private int expire; //过期时间

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public byte getToDeviceType() {
        return toDeviceType;
    }

    public void setToDeviceType(byte toDeviceType) {
        this.toDeviceType = toDeviceType;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_INSERT_DATA_REQ);
        pushInt64(messageId);
        pushInt64(toUid);
        pushInt64(cts);
        pushInt(expire);
        pushShort(toAppId);
        pushByte(toDeviceType);
        // message goes last, so every fixed field is popped before the variable-length payload.
        pushBytes(message);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        messageId = popInt64();
        toUid = popInt64();
        cts = popInt64();
        expire = popInt();
        toAppId = popShort();
        toDeviceType = popByte();
        message = popBytes();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PMsgInsertDataReq{");
        sb.append("messageId=").append(messageId);
        sb.append(", toDeviceType=").append(toDeviceType);
        sb.append(", toUid=").append(toUid);
        // Prints the payload element by element, so a large message yields a long line.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Round-trip check: a 128-byte payload, app id 20, message id 99999999999999 and device type 1
     * are marshalled, parsed into a fresh instance and printed. toUid, cts and expire are never
     * set, so they go through as 0.
     */
    public static void main(String[] args){
        byte[] bs = new byte[128];
        PMsgInsertDataReq pMsgInsertDataReq = new PMsgInsertDataReq();
        pMsgInsertDataReq.setToAppId((short)20);
        pMsgInsertDataReq.setMessageId(99999999999999L);
        pMsgInsertDataReq.setToDeviceType((byte)1);
        pMsgInsertDataReq.setMessage(bs);
        byte[] mbs = pMsgInsertDataReq.marshall();
        PMsgInsertDataReq t = new PMsgInsertDataReq();
        t.unmarshall(mbs);
        System.out.println(t.toString());
    }

}
