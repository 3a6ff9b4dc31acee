/*
 * Carries a request made of a 64-bit id and an int count in the ProtoPacket wire format. marshall
 * and unmarshall must read and write the fields in the same order: reqId first, then count.
 */
package com.sankuai.xm.proto.base;

import com.sankuai.xm.protobase.ProtoPacket;


public class PBaseGenIdReq extends ProtoPacket {

    private long reqId;
    private int count;

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public byte[] marshall() {
        // Set on every call, so any URI a caller set earlier is replaced with the request code.
        setUri(NewBaseUris.URI_BASE_GENID_REQ);
        pushInt64(reqId);
        pushInt(count);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base unmarshall runs before either pop, and the pops follow the order marshall
        // pushed: the 64-bit reqId, then the int count.
        super.unmarshall(data);
        this.reqId = popInt64();
        this.count = popInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PBaseGenIdReq{");
        builder.append("reqId=").append(reqId);
        builder.append(", count=").append(count);
        builder.append('}');
        return builder.toString();
    }
}
