/*
 * Asks an LBS server for login addresses and stores the reply. executeTask builds a PLvsReq from
 * LoginMyInfo's app id and the manager's network type, sends it over tcp or udp, checks that the
 * reply has uri 131074, then saves the address list in LoginIPInfos, makes the first address the
 * environment's available one in CurEnv and persists it in preferences. Every failure, including a
 * wrong uri, an empty list or a network error, is only logged and leaves earlier addresses in
 * place.
 */
package com.sankuai.xm.login.task;

import android.text.TextUtils;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.data.LoginIPInfos;
import com.sankuai.xm.login.env.CurEnv;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.proto.PAddr;
import com.sankuai.xm.login.proto.PLvsReq;
import com.sankuai.xm.login.proto.PLvsRes;
import com.sankuai.xm.login.util.LoginSharedPreference;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoPacket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 向LBS服务查询登录地址(tcp或udp), 结果存入 LoginIPInfos 并作为当前可用环境.
 * 环境没有配置LBS时什么也不做, 直接使用环境的默认地址.
 */
public class DnsTestTask extends BaseTask {

    /**
     * Milliseconds, used for the tcp connect and for reads on both transports.
     */
    private static final int TIMEOUT = 5000;

    private final LoginMgr mMgr;
    private final String mDns;
    private final short mPort;
    private final boolean mTcp;
    private final EnvType mType;

    public DnsTestTask(LoginMgr mgr, String dns, short port, boolean tcp, EnvType type) {
        super("DnsTestTask");
        mMgr = mgr;
        mDns = dns;
        mPort = port;
        mTcp = tcp;
        mType = type;
    }

    @Override
    protected void executeTask() {
        // An empty host or port 0 means no LBS is set up; the task ends without touching stored
        // addresses.
        if (TextUtils.isEmpty(mDns) || mPort == 0) {
            ProtoLog.log("DnsTestTask, no lbs configured for " + mType);
            return;
        }
        PLvsReq req = new PLvsReq();
        req.setAppId(LoginMyInfo.getInstance().getAppId());
        req.appId = LoginMyInfo.getInstance().getAppId();
        req.netType = mMgr.getNetType();
        byte[] out = req.marshall();
        try {
            byte[] res = mTcp ? queryTcp(out) : queryUdp(out);
            if (ProtoPacket.peekUri(res) != 131074) {
                ProtoLog.error("DnsTestTask, bad response");
                return;
            }
            PLvsRes lvs = new PLvsRes();
            lvs.unmarshall(res);
            // A missing or empty address array keeps the previous list instead of clearing it.
            if (lvs.addrs == null || lvs.addrs.length == 0) return;
            LoginIPInfos.getInstance().setAddrs(Arrays.asList(lvs.addrs));
            PAddr first = lvs.addrs[0];
            String ip = intToIp(first.ip);
            // Only the first address feeds CurEnv and preferences; the full list stays in
            // LoginIPInfos for getAddr and removeAddr.
            CurEnv.INSTANCE.update(new CurEnv.EnvInfo(ip, first.port, mType));
            // Same key and ip:port form that CurEnv.getAvailableEnv parses.
            LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit()
                    .putString("DX_SDK_LOGIN_IP_" + mType, ip + ":" + first.port));
        } catch (Exception e) {
            ProtoLog.error("DnsTestTask, ex=" + e);
        }
    }

    // ip 的低字节是第一段
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }

    private byte[] queryTcp(byte[] out) throws Exception {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(mDns, mPort), TIMEOUT);
            s.setSoTimeout(TIMEOUT);
            OutputStream os = s.getOutputStream();
            os.write(out);
            os.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Reply framing: the first int is the packet's total length, counting these 4 bytes.
            int len = in.readInt();
            // Lengths below the header size or above 65536 are rejected before allocating, so a
            // garbled prefix can't demand a huge buffer.
            if (len < ProtoPacket.HEADER_SIZE || len > 65536) throw new IllegalStateException("len=" + len);
            byte[] buf = new byte[len];
            // Writes the length back at offset 0 so buf holds the complete packet as sent, e.g.
            // len 20 gives 4 length bytes plus 16 read by readFully.
            ByteBuffer.wrap(buf).putInt(len);
            in.readFully(buf, 4, len - 4);
            return buf;
        }
    }

    private byte[] queryUdp(byte[] out) throws Exception {
        try (DatagramSocket s = new DatagramSocket()) {
            s.setSoTimeout(TIMEOUT);
            InetAddress addr = InetAddress.getByName(mDns);
            s.send(new DatagramPacket(out, out.length, addr, mPort));
            // One datagram carries the whole reply; 65536 bytes covers any UDP payload, and only
            // the received length is kept.
            byte[] buf = new byte[65536];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            // receive blocks at most TIMEOUT and then throws, which executeTask logs.
            s.receive(p);
            return Arrays.copyOf(buf, p.getLength());
        }
    }
}
