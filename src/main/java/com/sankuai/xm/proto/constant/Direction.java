/*
 * Single-bit byte flags for the outgoing and incoming directions.
 */
package com.sankuai.xm.proto.constant;


public class Direction {
    static public final byte OUT = 0x1;

    static public final byte IN = 0x1 << 1;

}
