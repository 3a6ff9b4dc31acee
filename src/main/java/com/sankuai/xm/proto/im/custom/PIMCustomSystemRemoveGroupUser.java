/*
 * Encodes and decodes the notice that a group member was removed. It carries the executor and
 * beexecutor strings, other, content and extra text, and the group's id, reset-name flag, full
 * name, maximum, name, current size and head URL. marshall pushes twelve fields, ten strings and
 * two ints, in a fixed order. unmarshall pops them in that same order, so the two lists must be
 * edited together.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 群成员被移出群的通知
 *
 */
public class PIMCustomSystemRemoveGroupUser extends ProtoPacket {
    public String executor;
    public String beexecutor;
    public String other;
    public String content;
    public String extra;
    public String groupId;
    public String isResetName;
    public String groupAllName;
    public int groupMax;
    public String groupName;
    public int groupSize;
    public String groupheadurl;
    public String version;

    @Override
    public byte[] marshall() {
        setUri(26279996);
        pushString16(executor);
        pushString16(beexecutor);
        pushString16(other);
        pushString16(content);
        pushString16(extra);
        pushString16(groupId);
        pushString16(isResetName);
        pushString16(groupAllName);
        // groupMax and groupSize are ints placed between string fields. Skipping or reordering
        // either one on one side would misalign every field read after it.
        pushInt(groupMax);
        pushString16(groupName);
        pushInt(groupSize);
        pushString16(groupheadurl);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class is given the bytes first. Each pop then takes the next field, so this
        // sequence mirrors marshall step for step.
        super.unmarshall(data);
        executor = popString16();
        beexecutor = popString16();
        other = popString16();
        content = popString16();
        extra = popString16();
        groupId = popString16();
        isResetName = popString16();
        groupAllName = popString16();
        groupMax = popInt();
        groupName = popString16();
        groupSize = popInt();
        groupheadurl = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemRemoveGroupUser{");
        sb.append("executor=").append(executor);
        sb.append(", beexecutor=").append(beexecutor);
        sb.append(", other=").append(other);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", groupId=").append(groupId);
        sb.append(", isResetName=").append(isResetName);
        sb.append(", groupAllName=").append(groupAllName);
        sb.append(", groupMax=").append(groupMax);
        sb.append(", groupName=").append(groupName);
        sb.append(", groupSize=").append(groupSize);
        sb.append(", groupheadurl=").append(groupheadurl);
        sb.append('}');
        return sb.toString();
    }
}
