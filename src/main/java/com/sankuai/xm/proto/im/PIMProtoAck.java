/*
 * Protocol-level ack that carries only a string key. The key is pushed after this type's URI and
 * popped back into the key field by unmarshall.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief PIM 协议中消息protoAck包
 */
public class PIMProtoAck extends ProtoPacket{

    /**
     * Ack包的key
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public byte[] marshall() {
        setUri(26280136);
        // The key is the packet's only field, so the body consists of the URI plus this one
        // string.
        pushString16(key);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        this.key = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s =   new StringBuilder("PIMProtoAck{");
        s.append("key='").append(key).append('\'');
        s.append("}");
        return s.toString();
    }
}
