/*
 * Short codes for vcard messages, grouped into nested classes: one top-level type and a subtype
 * set for each type.
 */
package com.sankuai.xm.proto.constant;


public class VCardMsgType {

    public class Type {
        static public final short TYPE_IM = 1;
        static public final short TYPE_PUB = 2;
    }


    /**
     * Subtypes for TYPE_IM. The values restart at 1, so a subtype is only meaningful together with
     * its Type.
     */
    public class IMSubtype {
        static public final short IM_PERSONAL = 1;
        static public final short IM_GROUP = 2;
    }

    public class PubSubype {
        static public final short PUB_SUB = 1;
        static public final short PUB_SYS = 2;
        static public final short PUB_KF = 3;
    }
}
