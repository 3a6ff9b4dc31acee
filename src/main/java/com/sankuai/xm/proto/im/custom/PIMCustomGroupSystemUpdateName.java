package com.sankuai.xm.proto.im.custom;

/**
 * GroupSystemUpdateName 消息体, uri 26280009: the fields of {@link PIMCustomGroupSystemCreate}
 */
public class PIMCustomGroupSystemUpdateName extends PIMCustomGroupSystemCreate {
    public PIMCustomGroupSystemUpdateName() {
        super(26280009);
    }
}
