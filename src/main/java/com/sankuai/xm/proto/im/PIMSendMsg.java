/*
 * Carries one IM single-chat message to and from the wire: callers fill it through the setters and
 * call marshall to get bytes, or pass received bytes to unmarshall and read the result through the
 * getters. Both directions go through the push/pop helpers inherited from ProtoPacket, one field
 * per call. The fields are the only state, and the accessors do no checking. setMessage and
 * getMessage hand over the array reference itself, so a caller that later changes that array also
 * changes the packet.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * @brief IM单聊消息数据包
 */
public class PIMSendMsg extends ProtoPacket {

    /** 设备类型 */
    private byte deviceType;
    /** 消息UUID */
    private String msgUuid;
    /** 发送方ID */
    private long fromUid;
    /** 接收方ID */
    private long toUid;
    /** 接收方appid */
    private short toAppId;
    /** 消息类型 */
    private int type;
    /** 消息 */
    private byte[] message;
    /** 发送方昵称 */
    private String fromName;
    /** 创建时间 */
    private long cts;
    /** 消息Id */
    private long msgId;
    /** 扩展信息 */
    private String extension;
    /** seq id */
    private long seqId;
    /** 重试次数 */
    private byte retries;

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public byte getRetries() {
        return retries;
    }

    public void setRetries(byte retries) {
        this.retries = retries;
    }

    /**
     * uri 26279937: deviceType, msgUuid, fromUid, toUid, toAppId, type, message, fromName, cts,
     * msgId, extension, seqId, retries; unmarshall pops the same sequence.
     */
    @Override
    public byte[] marshall() {
        // Set before any field is pushed; no other class in this package uses this value.
        setUri(26279937);
        // Widths follow the Java field types: a byte for deviceType and retries, a short for
        // toAppId, an int for type, and 64-bit values for the ids, cts and seqId. Changing a
        // field's type here means changing its matching pop in unmarshall.
        pushByte(deviceType);
        pushString16(msgUuid);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushShort(toAppId);
        pushInt(type);
        // The payload goes in as raw bytes rather than a string, so binary content is kept as is;
        // popBytes reads it back.
        pushBytes(message);
        pushString16(fromName);
        pushInt64(cts);
        pushInt64(msgId);
        pushString16(extension);
        pushInt64(seqId);
        pushByte(retries);
        // Called last, after every field has been pushed, and its result is returned unchanged.
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The body goes to the base class before any pop, so the pops below read from it in
        // marshall's push order.
        super.unmarshall(body);
        this.deviceType = popByte();
        this.msgUuid = popString16();
        this.fromUid = popInt64();
        this.toUid = popInt64();
        this.toAppId = popShort();
        this.type = popInt();
        this.message = popBytes();
        this.fromName = popString16();
        this.cts = popInt64();
        this.msgId = popInt64();
        this.extension = popString16();
        this.seqId = popInt64();
        this.retries = popByte();
    }

    @Override
    public String toString() {
        // Strings are quoted except extension; message goes through Arrays.toString, so it shows
        // signed byte values such as [104, -1], or null when unset.
        StringBuilder s = new StringBuilder("PIMSendMsg{");
        s.append("deviceType=").append(deviceType);
        s.append(", msgUuid='").append(msgUuid).append('\'');
        s.append(", fromUid=").append(fromUid);
        s.append(", toUid=").append(toUid);
        s.append(", toAppId=").append(toAppId);
        s.append(", type=").append(type);
        s.append(", message=").append(Arrays.toString(message));
        s.append(", fromName='").append(fromName).append('\'');
        s.append(", cts=").append(cts);
        s.append(", msgId=").append(msgId);
        s.append(", extension=").append(extension);
        s.append(", seqId=").append(seqId);
        s.append(", retries=").append(retries);
        s.append('}');
        return s.toString();
    }
}
