/*
 * Sequential int codes for group and pub notices. Unlike PushType, these are plain enumerated
 * values and not bit flags.
 */
package com.sankuai.xm.proto.constant;

public class NoticeType {
   static public final int GIM_GINFO_UPDATE = 0x01;
   static public final int GIM_GROUP_GEN = 0x02;
   static public final int GIM_GROUP_DEL = 0x03;
   static public final int GIM_MEMBER_ADD = 0x04;
   static public final int GIM_MEMBER_REMOVE = 0x05;
   static public final int GIM_MEMBER_ROLE = 0x06;
   static public final int GIM_USER_NOTIFY = 0x07;
   static public final int GIM_USER_UNNOTIFY = 0x08;
   static public final int GIM_NOTICE_TEXT = 0x09;

   /**
    * Continues right after GIM_NOTICE_TEXT, at 0x0A and 0x0B, so all eleven notice codes stay
    * distinct.
    */
   static public final int PUB_USER_NOTIFY = 0x0A;
   static public final int PUB_USER_UNNOTIFY = 0x0B;

}
