/*
 * Sends a location as two int coordinates and a place name. marshall pushes latitude, longitude
 * and name after setting the URI, and unmarshall pops them in the same order.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 地址消息信息
 */
public class PIMGPSInfo extends ProtoPacket {

    /**
     * 纬度
     */
    public int latitude;
    /**
     * 经度
     */
    public int longitude;
    /**
     * 地址信息
     */
    public String name;

    @Override
    public byte[] marshall() {
        setUri(26279953);
        // The coordinates are ints, so no fractional part survives marshalling.
        pushInt(latitude);
        pushInt(longitude);
        pushString16(name);
        return super.marshall();

    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        latitude = popInt();
        longitude = popInt();
        name = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMGPSInfo{");
        // The numeric coordinates are wrapped in quotes in this text.
        s.append("latitude='").append(latitude).append('\'');
        s.append(", longitude='").append(longitude).append('\'');
        s.append(", name='").append(name).append('\'');
        s.append('}');
        return s.toString();
    }
}
