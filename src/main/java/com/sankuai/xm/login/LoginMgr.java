/*
 * Coordinates the client side of an IM login connection: the constructor picks the package
 * environment, starts an LBS address lookup and restores the saved server clock offset. Connection
 * events come in through onConnecting, onConnected and onDisconnected, and onConnected posts a
 * LoginTask whose result returns through onLoginRes. Each event is then forwarded through
 * mDefDelivery to the listener last passed to register. Incoming protocols go first to that
 * listener and then, for URIs in mUris, to LoginProtoHandler. After a successful login,
 * server-time queries are scheduled and their replies refine mSStampDelta, which getServerStamp
 * adds to local times, while network changes are merged under mLock into one delayed NetChangeTask
 * that forces a reconnect.
 */
package com.sankuai.xm.login;

import android.text.TextUtils;

import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.login.data.LoginIPInfos;
import com.sankuai.xm.login.env.CurEnv;
import com.sankuai.xm.login.env.CurEnv.EnvInfo;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.env.PackageEnv;
import com.sankuai.xm.login.env.PackageEnvFactory;
import com.sankuai.xm.login.logrep.IMReport;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.proto.PAddr;
import com.sankuai.xm.login.proto.PQrySrvTimestamp;
import com.sankuai.xm.login.task.BaseTask;
import com.sankuai.xm.login.task.DnsTestTask;
import com.sankuai.xm.login.task.LoginTask;
import com.sankuai.xm.login.task.LoginTaskMgr;
import com.sankuai.xm.login.task.SendTask;
import com.sankuai.xm.login.util.LoginSharedPreference;
import com.sankuai.xm.proto.login.LoginUris;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoginMgr {
    /**
     * Period of the repeating server-time query, 60*60*1000 = 3,600,000 ms; QueryServerStampTask
     * also compares it with the time since the last login.
     */
    private static final int CYCLE_QUERY_INTERVAL = 60 * 60 * 1000; // 1 hour

    /**
     * Guards needCreateNetChangeTask and mNetType between notifyNetChange and NetChangeTask; being
     * static, it is shared by every LoginMgr instance.
     */
    private static final Object mLock = new Object();

    private PackageEnv mEnv;
    private LoginSDK mSDK = null;
    private LoginLink mLoginLink = null;
    private LoginProtoHandler mProtoHandler = null;
    /**
     * notifyNetChange treats a status of 0 from NetMonitor as no network.
     */
    private int mNetType = 0; // Record user network state
    private long mLastLoginStamp = 0;
    private long mLastPingStamp = 0;
    /**
     * Offset added to a local millisecond time to estimate server time: server stamp minus request
     * stamp minus one-way delay, persisted under LAST_DELTA_TIME.
     */
    private long mSStampDelta = 0;
    /**
     * Smoothed one-way delay of the last accepted time reply; 0 means no sample yet, so the next
     * valid reply is taken as is.
     */
    private long mLastDelay = 0;
    /**
     * Count of consecutive rejected time replies, fed to getRetryInterval and reset to 0 when a
     * reply is accepted.
     */
    private int mQrySrvStampRetry = 0;

    private IIMConnectListener mCallBack;
    private HashSet<Integer> mUris = new HashSet<Integer>();
    /**
     * True while no NetChangeTask is pending; cleared when one is posted and set again when it
     * runs, so a burst of changes inside the 2 s delay yields one task.
     */
    private boolean needCreateNetChangeTask = true;
    /**
     * Repeating time-query task, created on the first successful login so later logins do not
     * start extra hourly cycles.
     */
    private QueryServerStampTask mQrySStampTask = null;
    /**
     * Each callback passes through to mCallBack when one is registered and is dropped otherwise;
     * onProto returns false when nothing is registered.
     */
    private IIMConnectListener mDefDelivery = new IIMConnectListener() {
        @Override
        public void onConnecting() {
            if (mCallBack != null) {
                mCallBack.onConnecting();
            }
        }

        @Override
        public void onConnected() {
            if (mCallBack != null) {
                mCallBack.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            if (mCallBack != null) {
                mCallBack.onDisconnected();
            }
        }

        @Override
        public void onLoginRes(int res, long uid, String cookie, String lastDeviceData) {
            if (mCallBack != null) {
                mCallBack.onLoginRes(res, uid, cookie, lastDeviceData);
            }
        }

        @Override
        public void onKickoff(long uid, int reason) {
            if (mCallBack != null) {
                mCallBack.onKickoff(uid, reason);
            }
        }

        @Override
        public void onLogoff(boolean send) {
            if (mCallBack != null) {
                mCallBack.onLogoff(send);
            }
        }

        @Override
        public boolean onProto(long stamp, int uri, byte[] buf) {
            return mCallBack != null && mCallBack.onProto(stamp, uri, buf);
        }

        @Override
        public void onIMError(int errorCode) {
            if (mCallBack != null) {
                mCallBack.onIMError(errorCode);
            }
        }
    };

    /**
     * Link and handler are built before init, which runs testLbs and needs mEnv and getSDK; the
     * saved delta is read last so getServerStamp works before any new time query.
     */
    public LoginMgr(LoginSDK sdk, int nettype, EnvType envType) {
        mSDK = sdk;
        mLoginLink = new LoginLink(this);
        mProtoHandler = new LoginProtoHandler(this);
        mNetType = nettype;
        init();
        initUris();
        mSStampDelta = LoginSharedPreference.getInstance().getLong("LAST_DELTA_TIME", 0);
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null stops forwarding.
     */
    public void register(IIMConnectListener lisenter) {
        mCallBack = lisenter;
    }

    /**
     * When the network changes, the new network state will be notified to IM
     * SDK.
     */
    public void notifyNetChange() {
        int iNewNet = NetMonitor.getCurrentNetworkStatus(getSDK().getContext());
        // The status is read outside the lock; inside it a task is posted only if none is pending,
        // and the logged old net is still mNetType because NetChangeTask updates it only when it
        // runs.
        synchronized(mLock) {
            if(needCreateNetChangeTask) {
                NetChangeTask task = new NetChangeTask(iNewNet);
                LoginTaskMgr.INSTANCE.post(task, 2000); // Delay 2seconds
                needCreateNetChangeTask = false;
            }
            ProtoLog.log("LoginMgr.notifyNetChange," + "oldnet/net=" + mNetType + "/" + iNewNet);
        }
        // The event compares the new status with mNetType before the task updates it: 0 to
        // non-zero logs "ne", non-zero to non-zero logs "ns", and a new status of 0 logs "nd".
        Map<String, Object> map = new HashMap<String, Object>();
        // Network became available, or switched to another network
        if(iNewNet != 0 && mNetType == 0){
            map.put("net", iNewNet);
            LogReport.getInstance().logEvent("ne", map);
        } else if(iNewNet != 0) {
            map.put("net", iNewNet);
            LogReport.getInstance().logEvent("ns", map);
        } else {
            LogReport.getInstance().logEvent("nd");
        }
    }

    /**
     * System time changed, delay is invalid, query delay at once
     */
    public void notifySysTimeChange() {
        ProtoLog.log("LoginMgr.notifySysTimeChange," + "time:" + System.currentTimeMillis());
        // The query is sent and mLastDelay zeroed, so the reply replaces the offset outright
        // instead of being smoothed against a delay measured on the old clock.
        queryServerStamp();
        mLastDelay = 0;
    }

    public void testLbs(boolean wait) {
        // Built from the current environment's DNS host, port, transport and type.
        DnsTestTask task = new DnsTestTask(this, mEnv.getDNS(), mEnv.getDNSPort(),
                mEnv.getTcpOrUdp(), mEnv.getType());
        ProtoLog.log("LoginMgr.testLbs, wait=" + wait + ", dns=" + mEnv.getDNS() + ",dns_port="
                + mEnv.getDNSPort());
        // The cached login IP is kept per environment type, under a key ending in that type.
        String lastIp = LoginSharedPreference.getInstance().getString("DX_SDK_LOGIN_IP_" + mEnv.getType(), "");
        // With wait set and no cached IP the lookup goes to LoginTaskMgr, the queue used for login
        // and send tasks; otherwise it goes to ProtoWorker.
        if(wait && TextUtils.isEmpty(lastIp)) { // First LBS query with no cached IP
            ProtoLog.log("LoginMgr.testLbs, wait=" + wait + ", lastIp="
                    + (lastIp == null ? 0 : lastIp));
            LoginTaskMgr.INSTANCE.post(task);
        } else {
            ProtoWorker.getInstance().post(task);
        }

        // An "lst" event with the current APN name is logged whichever queue took the task.
        Map<String, Object> map = new HashMap<>();
        map.put("apn", NetMonitor.getAPNName(getSDK().getContext()));
        LogReport.getInstance().logEvent("lst", map);
    }

    public void notifyAppForeground() {
        // When connected a fast ping goes over the link; otherwise a reconnect is fired.
        sendFastPing();
    }

    // Re-acquire LBS and log in.
    public void refetchLoginIp() {
        // On ProtoWorker, the address in use for this environment type is dropped from
        // LoginIPInfos; if none remain a fresh lookup runs without waiting, else the next stored
        // address becomes the current environment.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EnvInfo oldEnvInfo = CurEnv.INSTANCE.getCurUsingEnv(mEnv.getType());

                if(oldEnvInfo != null) { // Remove the address currently in use
                    String delAddr = oldEnvInfo.ip;
                    short port = oldEnvInfo.port;
                    LoginIPInfos.getInstance().removeAddr(delAddr,port);
                }

                if(LoginIPInfos.getInstance().getAddrCount() < 1) { // No valid address
                    testLbs(false);
                } else {
                    PAddr addr = LoginIPInfos.getInstance().getAddr();
                    // A null address yields ip 0 and port 0, which intToIp renders as 0.0.0.0.
                    int ip = addr != null ? addr.ip : 0;
                    short port = addr != null ? addr.port : 0;
                    String ipStr = intToIp(ip);
                    CurEnv.INSTANCE.update(new EnvInfo(ipStr, port, mEnv.getType()));
                }
            }
        });
    }

    /**
     * True when the uid or the token differs from the stored uid and cookie; TextUtils.equals
     * counts two nulls as equal.
     */
    public boolean forceLogin(long uid, String token) {
        return uid != LoginMyInfo.getInstance().getUid()
                || !TextUtils.equals(token, LoginMyInfo.getInstance().getCookie());
    }

    public void login() {
        // On the login queue, closes the current link and resets the ping stamp to 0; the login
        // request itself is posted from onConnected once a socket connects.
        LoginTaskMgr.INSTANCE.post(new BaseTask("IMLoginTask") {
            @Override
            protected void executeTask() {
                mLoginLink.close();
                setLastPingStamp(0);
            }
        });
    }

    public boolean logoff() {
        return logout();
    }

    private boolean logout() {
        boolean ret;
        // When not connected no logoff packet is sent: notifyLogoff(false) runs at once and true
        // is returned; otherwise the result is whatever sendLogOff returns.
        if (!LoginStatus.isConnected()) {
            ProtoLog.log("LoginSDK.logoff, not connected yet.");
            notifyLogoff(false);
            ret = true;
        } else {
            ret = mLoginLink.sendLogOff();
        }
        return ret;
    }

    public void send(byte[] buf) {
        sendBuffer(buf);
    }

    private void sendBuffer(byte[] buf) {
        // Each buffer becomes its own SendTask on the login queue rather than being written
        // directly.
        SendTask task = new SendTask(this, buf);
        LoginTaskMgr.INSTANCE.post(task);
    }

    /* Package-level operation */
    void setToken2(String token) {
        LoginMyInfo.getInstance().setToken(token);
    }

    /* External interfaces */
    public long getServerStamp(long tstamp) {
        // Example: with mSStampDelta = 1500, a local time of 1,000,000 maps to 1,001,500.
        return mSStampDelta + tstamp;
    }

    /* External interfaces */
    public void setMyNick(String nick) {
        LoginMyInfo.getInstance().setNick(nick);
    }

    /* External interfaces */
    public int getVersion() {
        return 0;
    }


    /* Internal method, external call */
    void init() {
        // mEnv must be set here first, since the log line, the env_type constant and testLbs(true)
        // all read it.
        mEnv = PackageEnvFactory.getInstance();
        ProtoLog.log("LoginMgr.setTestMode," + "type = " + mEnv.getClass().getSimpleName());
        LoginConst.putStringValue("env_type", mEnv.getType().toString());
        if (mEnv != null) {
            testLbs(true);
        }
    }

    /**
     * Reads the factory directly rather than mEnv.
     */
    public EnvType getTestMode() {
        return PackageEnvFactory.getInstance().getType();
    }

    public int getNetType() {
        return mNetType;
    }

    public long getLastLoginStamp() {
        return mLastLoginStamp;
    }

    /**
     * Written under this object's monitor; login, onConnected and onDisconnected reset it to 0,
     * and handlePing stores the stamp from a ping.
     */
    public void setLastPingStamp(long lastPingStamp) {
        synchronized (this) {
            mLastPingStamp = lastPingStamp;
        }
    }

    public long getLastPingStamp() {
        return mLastPingStamp;
    }

    public LoginSDK getSDK() {
        return mSDK;
    }

    public LoginLink getLoginLink() {
        return mLoginLink;
    }

    public LoginProtoHandler getProtoHandler() {
        return mProtoHandler;
    }

    public void onConnected() {
        ProtoLog.log("LoginMgr.onConnected, " + "status=" + LoginStatus.logicCurrentStatus());
        // A connect is ignored while the status is 4, the value set after a successful login, or
        // 3; otherwise the ping stamp is cleared and a LoginTask for the stored uid is posted
        // before listeners hear onConnected.
        if (LoginStatus.logicEqualsCurSts(4)
                || LoginStatus.logicEqualsCurSts(3)) {
            ProtoLog.error("LoginMgr.onConnected, invalid status="
                    + LoginStatus.logicCurrentStatus());
            return;
        }
        setLastPingStamp(0);

        // Socket connected, log in next.
        long uid = LoginMyInfo.getInstance().getUid();
        LoginTask task = new LoginTask(this, uid);
        LoginTaskMgr.INSTANCE.post(task);
        mDefDelivery.onConnected();
    }

    public void onConnecting() {
        ProtoLog.log("LoginMgr.onConnecting, status=" + LoginStatus.logicCurrentStatus());
        mDefDelivery.onConnecting();
    }

    public void onDisconnected() {
        ProtoLog.log("LoginMgr.onDisconnected, " + "status=" + LoginStatus.logicCurrentStatus());
        setLastPingStamp(0);
        mDefDelivery.onDisconnected();
    }

    public void onLoginRes(int rescode, long uid, String tmptoken, String token,
                           String lastDeviceData) {
        // The environment in use is captured once, so the same info is logged and, on success,
        // saved as the environment that worked.
        EnvInfo info = CurEnv.INSTANCE.getCurUsingEnv(mEnv.getType());
        // The cookie is logged only as *** or as empty, never in clear.
        ProtoLog.log("LoginMgr.onLoginRes, res=" + rescode + ", uid=" + uid + ", cookie="
                + (TextUtils.isEmpty(token) ? "" : "***") + ", ip=" + (info != null ? info.ip : "null") + ", port="
                + (info != null ? info.port : "null"));

        IMReport.INSTANCE.onLoginIM(rescode);

        if (rescode == 0) {
            // Login is successful, store uid, cookie, passport and last device data
            LoginMyInfo.getInstance().setUid(uid);
            LoginMyInfo.getInstance().setCookie(token);
            LoginMyInfo.getInstance().setPassport(tmptoken);
            LoginMyInfo.getInstance().setLastDeviceData(lastDeviceData); //Storage/last_device data
            // Credentials are stored and the attempt stopped before the status moves to 4.
            mLoginLink.stopLogin();
            LoginStatus.logicUpdateStatus(4);

            // Login is successful, query server time
            queryServerStamp();
            // One minute after the login is also needed to query time
            ProtoLPWorker.getInstance().post(new QueryServerStampTask(1 * 60 * 1000, false),
                    1 * 60 * 1000);
            // Three minutes after login you need to query time
            ProtoLPWorker.getInstance().post(new QueryServerStampTask(3 * 60 * 1000, false),
                    3 * 60 * 1000);
            // Poll query time
            if(mQrySStampTask == null) {
                // Besides the immediate query, one-shot tasks run at 1 and 3 minutes, each
                // querying only if its interval has passed since mLastLoginStamp; the hourly cycle
                // is made only once.
                mQrySStampTask = new QueryServerStampTask(CYCLE_QUERY_INTERVAL, true);
                ProtoLPWorker.getInstance().post(mQrySStampTask, CYCLE_QUERY_INTERVAL);
            }

            // Set after the delayed queries are posted; they read it only when they run, so they
            // see this value.
            mLastLoginStamp = System.currentTimeMillis();

            // The configuration information of the login is correct and can be saved to local.
            CurEnv.INSTANCE.saveLoginSucceedEnv(info);

            String sessionId = LogReport.getInstance().getmCurrentSessionId();
            LogReport.getInstance().logEvent("lgss", "sessionId", sessionId);
            IMTest.onIMMsg(new IMTest.IMTestData("im login succeed"));
        } else {
            // On failure the code is mapped to an SDK error, the status set to 6 and the attempt
            // stopped; listeners still get onLoginRes with the raw code.
            analyzeError(rescode);
            IMTest.onIMError(new IMTest.IMTestData("im login error -->" + rescode));
            LoginStatus.logicUpdateStatus(6);
            mLoginLink.stopLogin();
        }
        // Listeners receive token as the cookie, not the passport tmptoken.
        mDefDelivery.onLoginRes(rescode, uid, token, lastDeviceData);
    }

    // Maps a login result code to an SDK error code
    private void analyzeError(int rescode) {
        ProtoLog.error("LoginMgr.analyzeError login error-->" + rescode);
        // Codes 2, 14, 25 and 26 map to 201; 7, 15, 17, 19 to 22, 24 and 1000 map to 300; 27 maps
        // to 202; any other code maps to 200.
        switch(rescode) {
        case 2:
        case 14:
        case 25:
        case 26:
            SError.setError(201);
            break;
        case 7:
        case 15:
        case 17:
        case 19:
        case 20:
        case 21:
        case 22:
        case 24:
        case 1000:
            SError.setError(300);
            break;
        case 27:
            SError.setError(202);
            break;
        default:
            SError.setError(200);
            break;
        }
    }

    void notifyIMError(int code) {
        ProtoLog.error("LoingMgr,onIMError=" + code);
        mDefDelivery.onIMError(code);
    }

    void notifyLogoff(boolean suc) {
        ProtoLog.log("LoginMgr.onLogoff, " + "send=" + suc);
        // The logout timer is cleared before reporting, error 304 and status 6 are set, and suc
        // tells listeners whether a logoff was sent.
        mLoginLink.removeLogoutTimer();
        SError.setError(304);
        LoginStatus.logicUpdateStatus(6);
        mDefDelivery.onLogoff(suc);
    }

    private void queryServerStamp() {
        // The request carries the local send time and travels through the same SendTask queue as
        // other buffers; onQrySrvStampRes measures the round trip from its lstamp.
        PQrySrvTimestamp qry = new PQrySrvTimestamp();
        qry.lstamp = System.currentTimeMillis();
        sendBuffer(qry.marshall());
    }

    void notifyKickoff(long uid, int reason) {
        ProtoLog.log("LoginMgr.onKick, uid=" + uid + ", reason=" + reason);
        // Error 303 and status 6 are set before listeners are told.
        SError.setError(303);
        LoginStatus.logicUpdateStatus(6);
        mDefDelivery.onKickoff(uid, reason);
    }

    void handlePing(long uid, long lastLoginStamp) {
        ProtoLog.log("LoginMgr.onPing-->uid/stamp=" + uid + "," + lastLoginStamp);
        // The stamp carried by a ping becomes the last ping stamp.
        setLastPingStamp(lastLoginStamp);
        IMTest.onIMMsg(new IMTest.IMTestData("ping succeed"));
    }

    /**
     * Half the round trip is taken as one-way delay: sent at 10,000 and answered at 10,300 gives a
     * delay of 150.
     */
    void onQrySrvStampRes(long lstamp, long sstamp) {
        // One-way delay
        long delay = (System.currentTimeMillis() - lstamp) / 2;

        /* If the delay is illegitimate, wait for the next request */
        if (!(delay > 0 && delay < 5000)) {
            // A delay of 0 or less, or 5000 ms or more, is rejected: the retry count grows and a
            // new query is posted after getRetryInterval, so the third failure in a row waits 5 s.
            mQrySrvStampRetry++;
            LoginTaskMgr.INSTANCE.post(new BaseTask("onQrySrvTimestampResTask") {
                @Override
                protected void executeTask() {
                    queryServerStamp();
                }
            }, getRetryInterval(mQrySrvStampRetry));
            ProtoLog.error("LoginMgr.onQrySrvTimestampRes, " + "delay is invalid, dalay=" + delay);
            return;
        }

        mQrySrvStampRetry = 0;
        ProtoLog.log("LoginMgr.onQrySrvTimestampRes, delay=" + delay + ", lastDeltaT="
                + mSStampDelta + ", last=" + mLastDelay + ", lstamp=" + lstamp + ", sstamp="
                + sstamp);

        /* Plus or minus 100 millisecond wobbly adjustment */
        if (mLastDelay != 0) {
            // Smaller delay
            if (delay + 100 < mLastDelay) {
                // A delay more than 100 ms below the last is used outright: last 300, new 150
                // gives delta = sstamp - lstamp - 150.
                mSStampDelta = sstamp - lstamp - delay;
                mLastDelay = delay;
            } else if (delay >= mLastDelay - 100 && delay <= mLastDelay + 100) {
                // Within 100 ms either way the delays are averaged, so last 200 and new 260 give
                // 230 for the delta; a delay more than 100 ms above the last changes nothing and
                // the old delta is saved again.
                mLastDelay = (delay + mLastDelay) / 2;
                mSStampDelta = sstamp - lstamp - mLastDelay;
            }
        } else {
            // The first sample after start or after a system time change is taken as is.
            mSStampDelta = sstamp - lstamp - delay;
            mLastDelay = delay;
        }

        saveDeltaTime(mSStampDelta, mLastDelay);
    }

    private void saveDeltaTime(long delta, long delay) {
        // Only the delta is stored, under the key the constructor reads back.
        LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putLong("LAST_DELTA_TIME", delta));
    }

    void onExchangeRes(int rescode, byte iscrypt) {
        ProtoLog.log("LoginMgr.onExchangeRes, " + "rescode=" + rescode + ", isencrypt=" + iscrypt);
        // The cipher is turned on only when the exchange succeeded and encryption was flagged;
        // onKeyExchanged is called in every case.
        if (rescode == 0 && iscrypt != 0) {
            // Use symmetric encryption
            mLoginLink.useCipher(true);
        }
        mLoginLink.onKeyExchanged();
    }

    // Convert int to ip address
    private String intToIp(int i) {
        // The lowest byte is the first octet: 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24)
                & 0xFF);
    }

    // Protocols handled by the login layer itself
    private void initUris() {
        // URIs in this set also go to LoginProtoHandler in onProto, after the listener.
        mUris.add(196613); // URI_LOGIN_BY_PASSPORT_RES
        mUris.add(196610); // URI_LOGIN_BY_UID_RES
        mUris.add(LoginUris.URI_LOGIN_KICKOFF); // URI_KICK
        mUris.add(196611); // Ping
        mUris.add(196621); // URI_DETECT
        mUris.add(196620); // URI_LOGIN_QRYSRVTIMESTAMPRES
        mUris.add(LoginUris.URI_PEXCHANGREQ); // URI_PEXCHANGREQ
        mUris.add(LoginUris.URI_PEXCHANGRES); // URI_PEXCHANGRES
        mUris.add(196623); // URI_LOGOUTRES
    }

    /**
     * Used only for the log line in onProto; an unmatched URI reads "unknown" followed by its
     * number.
     */
    private String uriToDesc(int uri) {
        String desc;
        switch (uri) {
        case 131073: desc = "获取LVS请求:URI_LVS_REQ"; break;
        case 196609: desc = "登录:URI_LOGIN_BY_UID"; break;
        case 196610: desc = "返回Login结果:URI_LOGIN_BY_UID_RES"; break;
        case 196611: desc = "Ping"; break;
        case 196612: desc = "密码登录:URI_LOGIN_BY_PASSPORT"; break;
        case 196613: desc = "密码登录返回:URI_LOGIN_BY_PASSPORT_RES"; break;
        case 196618: desc = "登出:URI_LOGOUT"; break;
        case 196619: desc = "对时:URI_LOGIN_QRYSRVTIMESTAMP"; break;
        case 196620: desc = "对时返回:URI_LOGIN_QRYSRVTIMESTAMPRES"; break;
        case 196621: desc = "询问是否断开[如果不响应,则被服务器断开]:URI_DETECT"; break;
        case 196622: desc = "响应断线询问[客户端发送]:URI_DETECTRES"; break;
        case 196623: desc = "登出:URI_LOGOUTRES"; break;
        case LoginUris.URI_LOGIN_KICKOFF: desc = "被踢:URI_KICK"; break;
        case LoginUris.URI_PEXCHANGREQ: desc = "交换数据请求:URI_PEXCHANGREQ"; break;
        case LoginUris.URI_PEXCHANGRES: desc = "交换数据响应:URI_PEXCHANGRES"; break;
        case 26279937: desc = "URI_IM_SEND_MSG"; break;
        case 26279938: desc = "URI_IM_SEND_MSG_RES"; break;
        case 26279939: desc = "URI_IM_SEND_GROUP_MSG"; break;
        case 26279940: desc = "URI_IM_SEND_GROUP_MSG_RES"; break;
        case 26279941: desc = "URI_IM_ACK_MSG"; break;
        case 26279943: desc = "URI_IM_DELETE_MSG"; break;
        case 26279944: desc = "URI_IM_DELETE_MSG_RES"; break;
        case 1966080004: desc = "上行im消息:URI_UNI_TRANSUP"; break;
        case 1966080006: desc = "上行文字消息:URI_UNI_TRANSP2P"; break;
        case 1966080007: desc = "URI_UNI_TRANSUPGRP"; break;
        case 1966080009: desc = "URI_UNI_TRANSPLATDEST"; break;
        default: desc = "unknown" + uri; break;
        }
        return desc;
    }

    public void onProto(long stamp, int uri, byte[] buf) {
        ProtoLog.error("LoginMgr.onProto, uri=" + uriToDesc(uri) + "###stamp-->" + stamp);
        boolean ret = false;
        // Starting from the layer up
        ret = mDefDelivery.onProto(stamp, uri, buf);
        if (mUris.contains(uri)) {
            ret = true;
            getProtoHandler().onProto(stamp, uri, buf);
        }
    }

    // rules:  <3  500ms
    //         [3, 5) 5s
    //         [5, 10) 10s
    //         [10, ) 60s
    private int getRetryInterval(int retry) {
        // Example: retries 1 and 2 wait 500 ms, 3 and 4 wait 5 s, 5 to 9 wait 10 s, and 10 or more
        // wait 60 s.
        int interval = 500; // default val
        if (retry > 2 && retry < 5) {
            interval = 5000;
        } else if (retry >= 5 && retry < 10) {
            interval = 10000;
        } else if (retry >= 10) {
            interval = 60000;
        }

        return interval;
    }

    /**
     * Carries the network status read by the notifyNetChange that posted it; later changes inside
     * the 2 s delay are only logged, not stored here.
     */
    private class NetChangeTask extends BaseTask {
        private int mNewNet;

        NetChangeTask(int cur_net) {
            super("NetChangeNotifyTask");
            mNewNet = cur_net;
        }

        @Override
        protected void executeTask() {
            handleNetChange();
        }

        private void handleNetChange() {
            // Re-arms posting and records the new network under mLock, then outside it resets the
            // status to 0 and fires a reconnect.
            synchronized(mLock) {
                needCreateNetChangeTask = true;
                ProtoLog.log("LoginMgr.NetChangeNotifyTask.notifyNetChange, " + "old_net/new_net="
                        + mNetType + "," + mNewNet + "#logicCurrentStatus-->"
                        + LoginStatus.logicCurrentStatus());
                mNetType = mNewNet;
            }
            LoginStatus.logicUpdateStatus(0);
            ConnectHelper.getInstance().fireReconnect(true);
        }
    }

    public void sendFastPing() {
        if (LoginStatus.isConnected())
            mLoginLink.sendFastPing();
        else
            ConnectHelper.getInstance().fireReconnect(true);
    }

    /**
     * Time query run on ProtoLPWorker; mCycle decides whether it reposts itself after each run,
     * and stop or start change that for the next run.
     */
    public class QueryServerStampTask implements Runnable {
        private int mInterval = 0;
        private boolean mCycle = false; // Whether to repeat

        public QueryServerStampTask(int interval, boolean cycle) {
            mInterval = interval;
            mCycle = cycle;
        }

        public void stop() {
            mCycle = false;
        }

        public void start() {
            mCycle = true;
        }

        @Override
        public void run() {
            ProtoLog.log("QueryServerStampTask.run, interval=" + mInterval + ", cycle=" + mCycle);
            // A query is sent only while the status is 4 and at least mInterval ms have passed
            // since the last login, so the one-minute task skips if a relogin happened 30 s before
            // it runs.
            if (LoginStatus.logicEqualsCurSts(4) && (System.currentTimeMillis() - LoginMgr.this.getLastLoginStamp() >= mInterval)) {
                queryServerStamp();
            }

            if (mCycle) {
                // Reposting reuses the same interval, so the hourly task repeats every 3,600,000
                // ms while mCycle stays true.
                ProtoLPWorker.getInstance().post(this, mInterval);
            }
        }
    }
}
