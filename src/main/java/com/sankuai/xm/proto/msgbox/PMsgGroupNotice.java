/*
 * Carries a group change notice: the target group id, an int change type, the affected user ids
 * and a timestamp, serialized under the group-notice URI. marshall and unmarshall walk the same
 * four fields in the same order, with the user ids sent as a single array entry.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 群变更消息
 */
public class PMsgGroupNotice extends ProtoPacket {
    private long toGuid;
    private int type;
    private long[] uids;
    private long cts;
    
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
    
    public long[] getUids() {
        return uids;
    }
    
    public void setUids(long[] uids) {
        this.uids = uids;
    }
    
    public long getCts() {
        return cts;
    }
    
    public void setCts(long cts) {
        this.cts = cts;
    }
    
    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_IM_GROUP_NOTICE);
        pushInt64(toGuid);
        pushInt(type);
        // The uid array sits between type and cts, so popInt64Array must consume it whole before
        // cts is read. Reordering these calls on only one side shifts cts.
        pushInt64Array(uids);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        toGuid = popInt64();
        type = popInt();
        uids = popInt64Array();
        cts = popInt64();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PMsgGroupNotice{");
        sb.append("toGuid=").append(toGuid);
        sb.append(", type=").append(type);
        // Arrays.toString prints "null" when no uid array was set.
        sb.append(", uids=").append(Arrays.toString(uids));
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
