/*
 * Holds a group system message body of ten strings and two int counts in public fields, and moves
 * it to and from bytes. marshall takes its uri from bodyUri: the public constructor sets this
 * class's own value, and the protected one lets a subclass supply another, so several message
 * kinds share one field layout and one toString. marshall pushes the fields in declaration order
 * and unmarshall pops them in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * GroupSystemCreate 消息体, uri 26280007; the classes that extend it share its fields under their own uri
 */
public class PIMCustomGroupSystemCreate extends ProtoPacket {
    public String groupName;
    public String content;
    public String version;
    public String isResetName;
    public String groupAllName;
    public String groupheadurl;
    public String extra;
    public int groupMax;
    public int groupSize;
    public String other;
    public String executor;
    public String beexecutor;

    /**
     * Final and set only by a constructor, so an instance marshalls under one uri for its whole
     * life; unmarshall never reads it.
     */
    private final int bodyUri;

    public PIMCustomGroupSystemCreate() {
        this(26280007);
    }

    /**
     * Subclasses such as PIMCustomGroupSystemExit call this to supply their own uri while
     * inheriting the fields.
     */
    protected PIMCustomGroupSystemCreate(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
        pushString16(groupName);
        pushString16(content);
        pushString16(version);
        pushString16(isResetName);
        pushString16(groupAllName);
        pushString16(groupheadurl);
        pushString16(extra);
        pushInt(groupMax);
        pushInt(groupSize);
        pushString16(other);
        pushString16(executor);
        pushString16(beexecutor);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        groupName = popString16();
        content = popString16();
        version = popString16();
        isResetName = popString16();
        groupAllName = popString16();
        groupheadurl = popString16();
        extra = popString16();
        groupMax = popInt();
        groupSize = popInt();
        other = popString16();
        executor = popString16();
        beexecutor = popString16();
    }

    @Override
    public String toString() {
        // The runtime class name lets a subclass print as itself, for example
        // PIMCustomGroupSystemJoin{groupName=...}.
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("groupName=").append(groupName);
        sb.append(", content=").append(content);
        sb.append(", version=").append(version);
        sb.append(", isResetName=").append(isResetName);
        sb.append(", groupAllName=").append(groupAllName);
        sb.append(", groupheadurl=").append(groupheadurl);
        sb.append(", extra=").append(extra);
        sb.append(", groupMax=").append(groupMax);
        sb.append(", groupSize=").append(groupSize);
        sb.append(", other=").append(other);
        sb.append(", executor=").append(executor);
        sb.append(", beexecutor=").append(beexecutor);
        sb.append('}');
        return sb.toString();
    }
}
