package com.sankuai.xm.proto.im.custom;

/**
 * GroupSystemRemoveUser 消息体, uri 26280010: the fields of {@link PIMCustomGroupSystemCreate}
 */
public class PIMCustomGroupSystemRemoveUser extends PIMCustomGroupSystemCreate {
    public PIMCustomGroupSystemRemoveUser() {
        super(26280010);
    }
}
