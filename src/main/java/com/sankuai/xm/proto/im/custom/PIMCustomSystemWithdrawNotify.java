/*
 * Carries a withdrawal notice made of a money amount and an extra string. The amount travels as a
 * string, not a number, so no numeric range applies on the wire. unmarshall must pop money and
 * extra in the same order marshall pushes them.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 提现通知的消息协议
 *
 */
public class PIMCustomSystemWithdrawNotify extends ProtoPacket {
    public String money;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280027);
        pushString16(money);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        money = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemWithdrawNotify{");
        sb.append("money=").append(money);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
