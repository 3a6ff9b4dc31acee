/*
 * Byte flags that select push to all or push to online only.
 */
package com.sankuai.xm.proto.constant;


public class TTPushType {
    static public final byte PUB_TT_PUSH_ALL = 0X1;

    static public final byte PUB_TT_PUSH_ONLINE = 0X1 << 1;

}
