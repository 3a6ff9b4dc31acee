/*
 * Carries the answer to a data-message insert: the message id, the recipient user and a timestamp.
 * All three are written as int64 values under the insert-data-result URI and read back in the same
 * order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/*
插入DATA消息回应
 */
public class PMsgInsertDataRes extends ProtoPacket{
    private long messageId;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    private long cts;

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    private long toUid;

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_INSERT_DATA_RES);
        // The wire order is messageId, toUid, cts, which differs from the interleaved declaration
        // order of the fields.
        pushInt64(messageId);
        pushInt64(toUid);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        messageId = popInt64();
        toUid = popInt64();
        cts = popInt64();
    }

    @Override
    public String toString() {
        return "PMsgInsertDataRes{" +
                "messageId=" + messageId +
                ", toUid=" + toUid +
                ", cts=" + cts +
                '}';
    }
}
