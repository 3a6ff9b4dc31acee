/*
 * Kick-off notice carrying the uid and a reason code; marshall tags it with
 * LoginUris.URI_LOGIN_KICKOFF, and unmarshall reads the fields back in the order they are pushed.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.proto.login.LoginUris;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 被踢下线, uri 196708
 */
public class PKick extends ProtoPacket {
    public long uid;
    public int reason;

    @Override
    public byte[] marshall() {
        setUri(LoginUris.URI_LOGIN_KICKOFF);
        pushInt64(uid);
        pushInt(reason);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        reason = popInt();
    }
}
