package com.sankuai.xm.proto.im.custom;

/**
 * FcToLongVideo 消息体, uri 26280054: the fields of {@link PIMCustomLongVideo}
 */
public class PIMCustomFcToLongVideo extends PIMCustomLongVideo {
    public PIMCustomFcToLongVideo() {
        super(26280054);
    }
}
