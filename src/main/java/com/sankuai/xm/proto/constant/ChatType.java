/*
 * Byte codes that tell one-to-one chats apart from group chats.
 */
package com.sankuai.xm.proto.constant;


public class ChatType {

    static public final byte CHAT_TYPE_ONE_VS_ONE = 1;

    static public final byte CHAT_TYPE_GROUP = 2;

}
