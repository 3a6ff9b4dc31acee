/*
 * Decodes the login layer's own downstream packets by uri and forwards their fields to LoginMgr.
 * These are login results, kick-offs, pings, server time replies, key exchange results and logout
 * replies. A detect packet is answered at once with an empty packet of uri 196622 that carries the
 * app id. Unknown uris are ignored.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.login.proto.PKick;
import com.sankuai.xm.login.proto.PLoginByUidRes;
import com.sankuai.xm.login.proto.PPing;
import com.sankuai.xm.login.proto.PQrySrvTimestampRes;
import com.sankuai.xm.proto.login.LoginUris;
import com.sankuai.xm.proto.login.PExchangeRes;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 处理登录层自己的协议
 */
public class LoginProtoHandler {

    private final LoginMgr mMgr;

    public LoginProtoHandler(LoginMgr mgr) {
        mMgr = mgr;
    }

    public void onProto(long stamp, int uri, byte[] buf) {
        try {
            switch (uri) {
                case 196610: // URI_LOGIN_BY_UID_RES
                // Both login replies share one layout and one LoginMgr handler.
                case 196613: { // URI_LOGIN_BY_PASSPORT_RES
                    PLoginByUidRes res = new PLoginByUidRes();
                    res.unmarshall(buf);
                    mMgr.onLoginRes(res.rescode, res.uid, res.tmptoken, res.cookie, res.lastDeviceData);
                    break;
                }
                case LoginUris.URI_LOGIN_KICKOFF: { // URI_KICK
                    PKick kick = new PKick();
                    kick.unmarshall(buf);
                    mMgr.notifyKickoff(kick.uid, kick.reason);
                    break;
                }
                case 196611: { // Ping
                    PPing ping = new PPing();
                    ping.unmarshall(buf);
                    mMgr.handlePing(ping.uid, ping.lstamp);
                    break;
                }
                case 196621: { // URI_DETECT
                    // The reply has no body; only its uri and app id are set before marshalling.
                    ProtoPacket res = new ProtoPacket();
                    res.setUri(196622);
                    res.setAppId(LoginMyInfo.getInstance().getAppId());
                    mMgr.send(res.marshall());
                    break;
                }
                case 196620: { // URI_LOGIN_QRYSRVTIMESTAMPRES
                    PQrySrvTimestampRes res = new PQrySrvTimestampRes();
                    res.unmarshall(buf);
                    mMgr.onQrySrvStampRes(res.lstamp, res.sstamp);
                    break;
                }
                case LoginUris.URI_PEXCHANGRES: { // URI_PEXCHANGRES
                    PExchangeRes res = new PExchangeRes();
                    res.unmarshall(buf);
                    mMgr.onExchangeRes(res.rescode, res.isencryed);
                    break;
                }
                case 196623: // URI_LOGOUTRES
                    mMgr.notifyLogoff(true);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            ProtoLog.error("LoginProtoHandler.onProto, uri=" + uri + ", ex=" + e);
            mMgr.getLoginLink().onParseError(buf);
        }
    }
}
