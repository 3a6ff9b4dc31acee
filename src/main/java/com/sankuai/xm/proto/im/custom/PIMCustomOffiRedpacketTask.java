package com.sankuai.xm.proto.im.custom;

/**
 * OffiRedpacketTask 消息体, uri 26280033: the fields of {@link PIMCustomOffiTask}
 */
public class PIMCustomOffiRedpacketTask extends PIMCustomOffiTask {
    public PIMCustomOffiRedpacketTask() {
        super(26280033);
    }
}
