/*
 * Holds the server's reply to a message send: uuid, message id, server timestamp, result code and
 * client type. marshall sets the URI and pushes these fields in declaration order before
 * delegating to ProtoPacket. unmarshall delegates first and then pops them in that same order. The
 * layout is identical to PIMSendGroupMsgRes; only the URI passed to setUri tells the two apart.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 小象SDK接口返回结构定义.
 */


public class PIMSendMsgRes extends ProtoPacket {

    private String msgUuid; //消息唯一id
    private long msgId;     //消息id
    private long cts;       //服务器时间戳
    private int rescode;    //服务器返回结果
    private byte deviceType;//客户端类型

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid( String msgUuid ) {
        this.msgUuid = msgUuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId( long msgId ) {
        this.msgId = msgId;
    }

    public long getCts() {
        return cts;
    }

    public void setCts( long cts ) {
        this.cts = cts;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode( int rescode ) {
        this.rescode = rescode;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType( byte deviceType ) {
        this.deviceType = deviceType;
    }

    /**
     * Adding, removing or reordering a push here also requires the same change in unmarshall, or
     * every later field is read from the wrong position.
     */
    public byte[] marshall() {
        setUri(0x01910002);
        pushString16(msgUuid);
        pushInt64(msgId);
        pushInt64(cts);
        pushInt(rescode);
        pushByte(deviceType);
        return super.marshall();
    }

    /**
     * Pops mirror marshall, so msgUuid is read first and deviceType last.
     */
    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);
        this.msgUuid = popString16();
        this.msgId = popInt64();
        this.cts = popInt64();
        this.rescode = popInt();
        this.deviceType = popByte();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMSendMsgRes{");
        ret.append("msgUuid=\'").append(msgUuid).append('\'');
        ret.append(", msgId=").append(msgId);
        ret.append(", cts=").append(cts);
        ret.append(", rescode=").append(rescode);
        ret.append(", deviceType=").append(deviceType);
        ret.append('}');
        return ret.toString();
    }
}
