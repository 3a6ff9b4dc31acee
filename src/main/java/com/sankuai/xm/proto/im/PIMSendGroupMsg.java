/*
 * Group chat message packet with thirteen private fields behind getters and setters: device type,
 * a message UUID, sender and group ids, a message type, the raw message bytes, two display names,
 * a creation time, a message id, an extension string, a sequence id and a retry count. marshall
 * sets the URI and pushes all thirteen in a fixed order that mixes bytes, strings, longs, an int
 * and a byte array. unmarshall lets the base class take the body and pops the same sequence.
 * Neighbouring fields share types, so a new field must be added at the same position in both
 * methods, or values shift without an error.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * @brief IM群聊消息数据包
 */
public class PIMSendGroupMsg extends ProtoPacket{
    /** 设备类型 */
    private byte deviceType;
    /** 消息UUID */
    private String msgUuid;
    /** 发送方ID */
    private long fromUid;
    /** 接收方ID */
    private long toGuid;
    /** 消息类型 */
    private int type;
    /** 消息 */
    private byte[] message;
    /** 发送方昵称 */
    private String fromName;
    /** 接受方昵称 */
    private String groupName;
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

    public long getToGuid() {
        return toGuid;
    }

    public void setToGuid(long toGuid) {
        this.toGuid = toGuid;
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

    /**
     * The byte array is kept as passed in, so changing its contents after the call changes the
     * payload that marshall pushes.
     */
    public void setMessage(byte[] message) {
        this.message = message;
    }
    
    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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
    
    /**
     * retries is one signed byte, holding -128 to 127; incrementing past 127 wraps to -128.
     */
    public void setRetries(byte retries) {
        this.retries = retries;
    }
    
    public byte getRetries() {
        return retries;
    }

    @Override
    public byte[] marshall() {
        setUri(26279939);
        pushByte(deviceType);
        pushString16(msgUuid);
        pushInt64(fromUid);
        pushInt64(toGuid);
        pushInt(type);
        // The message goes out as raw bytes through pushBytes, unlike the text fields, so its
        // content is not interpreted here.
        pushBytes(message);
        pushString16(fromName);
        pushString16(groupName);
        pushInt64(cts);
        pushInt64(msgId);
        pushString16(extension);
        pushInt64(seqId);
        // retries is the final slot of the layout, pushed last and popped last.
        pushByte(retries);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        // super.unmarshall runs first so that the base class has the body before the field pops
        // begin.
        super.unmarshall(body);
        this.deviceType = popByte();
        this.msgUuid = this.popString16();
        this.fromUid = popInt64();
        this.toGuid = popInt64();
        this.type = popInt();
        // popBytes pairs with pushBytes in the sixth slot, after the int type.
        this.message = popBytes();
        this.fromName = popString16();
        this.groupName = popString16();
        this.cts = popInt64();
        this.msgId = popInt64();
        this.extension = popString16();
        this.seqId = popInt64();
        this.retries = popByte();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMSendGroupMsg{");
        s.append("deviceType=").append(deviceType);
        s.append(", msgUuid='").append(msgUuid).append('\'');
        s.append(", fromUid=").append(fromUid);
        s.append(", toGuid=").append(toGuid);
        s.append(", type=").append(type);
        // Arrays.toString prints every byte of message as a number, so a large payload produces a
        // long log line; a null array prints as null.
        s.append(", message=").append(Arrays.toString(message));
        s.append(", fromName='").append(fromName).append('\'');
        s.append(", groupName='").append(groupName).append('\'');
        s.append(", cts=").append(cts);
        s.append(", msgId=").append(msgId);
        s.append(", extension=").append(extension);
        s.append(", seqId=").append(seqId);
        s.append(", retries=").append(retries);
        s.append('}');
        return s.toString();
    }
}
