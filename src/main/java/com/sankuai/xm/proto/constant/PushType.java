/*
 * Push options as int bit flags, with 0 for no push. Because each flag is a distinct bit, they can
 * be ORed together; for example, BROADCAST_CONTENT | PUSH_CONTENT gives 0x11.
 */
package com.sankuai.xm.proto.constant;

public class PushType {
   static public final int PUSH_TYPE_NO_PUSH = 0;
   static public final int PUSH_TYPE_BROADCAST_CONTENT = 0x01;
   static public final int PUSH_TYPE_BROADCAST_NOTIFY = 0x01 << 1;
   static public final int PUSH_TYPE_BROADCAST_NOPUSH = 0x01 << 2;

   /**
    * Bit 3 (value 8) is skipped, so the push flags begin at 0x10.
    */
   static public final int PUSH_TYPE_PUSH_CONTENT = 0x01 << 4;
   static public final int PUSH_TYPE_PUSH_NOTIFY = 0x01 << 5;
   static public final int PUSH_TYPE_PUSH_ONLINE = 0x01 << 6;
}
