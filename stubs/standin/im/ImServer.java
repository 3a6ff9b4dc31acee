/*
 * Stand-in for the IM server (the TCP login/message server and the IM HTTP server of the in-tree IM SDK
 * com.sankuai.xm), which can't be had here. A small server on loopback that speaks the SDK's own framing and
 * packets (it reuses the SDK's ProtoPacket classes): RSA key exchange then RC4 both ways, login by uid and
 * cookie (a token the backend stand-in issued, or one registered here), ping, server time, logout, kick of an
 * older login of the same uid; PTransUp-wrapped sends answered with their result and pushed to the recipient
 * with consecutive per-user seqIds (per group for groups), group fan-out, acks, read sync. The HTTP part is
 * ImHttpApi. The client reaches it through its settings, which point at 127.0.0.1:9100 (tcp) and :9101 (http),
 * or through IMTest's test address and IMConf's http url when the ports are set otherwise (im.port, im.http.port).
 * The RSA key pair is made at run time; the client side gets the public half (test shadow of HuluKeyManager).
 */
package standin.im;

import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.login.proto.PKick;
import com.sankuai.xm.login.proto.PLoginByUid;
import com.sankuai.xm.login.proto.PLoginByUidRes;
import com.sankuai.xm.login.proto.PPing;
import com.sankuai.xm.login.proto.PQrySrvTimestamp;
import com.sankuai.xm.login.proto.PQrySrvTimestampRes;
import com.sankuai.xm.proto.im.PIMAckMsgs;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendGroupMsgRes;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSendMsgRes;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;
import com.sankuai.xm.proto.login.PExchangeReq;
import com.sankuai.xm.proto.login.PExchangeRes;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.utils.RC4;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import standin.backend.AccountApi;
import standin.backend.BackendServer;

public class ImServer {

    /** A message as stored: the whole packet with the server's msgId and cts, and where it went. */
    static class Stored {
        long msgId;
        long cts;
        long from;
        long to;          // peer uid, or gid for a group message
        boolean group;
        boolean revoked;
        byte[] packet;
    }

    private static final int MAX_PACKET = 4 * 1024 * 1024;

    private static ImServer running;

    private final KeyPair keys;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Conn> online = new ConcurrentHashMap<>();
    final List<Stored> messages = new ArrayList<>();
    /** Pushes not yet acked, per recipient: msgId -> packet (as pushed, with the recipient's seqId). */
    final Map<Long, Map<Long, byte[]>> offline = new ConcurrentHashMap<>();
    final Map<Long, Map<Long, byte[]>> offlineGroup = new ConcurrentHashMap<>();
    /** Read marks per user, by chat: the last PIMSyncReadItem packet. */
    final Map<Long, Map<String, byte[]>> syncRead = new ConcurrentHashMap<>();
    final Map<Long, Set<Long>> groups = new ConcurrentHashMap<>();
    final Map<Long, String> groupNames = new ConcurrentHashMap<>();
    private final Map<Long, Long> seqs = new ConcurrentHashMap<>();
    private final Map<Long, Long> groupSeqs = new ConcurrentHashMap<>();
    private long nextMsgId = 1000;
    /** The ports bound (a setting of 0 takes a free one). */
    public int port;
    public int httpPort;

    /** Starts the stand-in on 127.0.0.1 (ports: settings im.port, 9100, and im.http.port, 9101), once per JVM. */
    public static synchronized ImServer start() throws Exception {
        if (running == null) {
            ImServer s = new ImServer();
            s.port = s.listen(Integer.getInteger("im.port", 9100));
            s.httpPort = ImHttpApi.listen(s, Integer.getInteger("im.http.port", 9101));
            running = s;
            // the native key library stand-in (stubs/native/hulu_bs.c) hands this key out as id 200
            System.setProperty("hulu_bs.key.200", s.publicKey());
        }
        return running;
    }

    public static synchronized ImServer get() {
        return running;
    }

    private ImServer() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
    }

    /** The public half, Base64 X.509, as the client's key store hands it out. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Accepts a token for a uid without the backend stand-in (tests that don't run it). */
    public void addToken(long uid, String token) {
        tokens.put(token, uid);
    }

    boolean tokenValid(long uid, String token) {
        if (token == null) return false;
        Long known = tokens.get(token);
        if (known != null) return known == uid;
        BackendServer backend = BackendServer.get();
        AccountApi.Account a = backend == null ? null : backend.accounts.byToken(token);
        return a != null && String.valueOf(uid).equals(a.uid);
    }

    /** A group as the app backend made it: its members receive its messages. */
    public void setGroup(long gid, long... uids) {
        Set<Long> members = ConcurrentHashMap.newKeySet();
        for (long uid : uids) members.add(uid);
        groups.put(gid, members);
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Closes a user's link, as a server going away does. */
    public void drop(long uid) {
        Conn c = online.get(uid);
        if (c != null) c.close();
    }

    /** Whether the user's connection went over to RC4 after the key exchange. */
    public boolean isEncrypted(long uid) {
        Conn c = online.get(uid);
        return c != null && c.recvRc4 != null;
    }

    private int listen(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    Thread ct = new Thread(c::run, "ImServer-conn");
                    ct.setDaemon(true);
                    ct.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ImServer");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    private synchronized long nextSeq(Map<Long, Long> counters, long key) {
        long seq = counters.getOrDefault(key, 0L) + 1;
        counters.put(key, seq);
        return seq;
    }

    private void push(long uid, long msgId, byte[] packet, boolean group) {
        (group ? offlineGroup : offline).computeIfAbsent(uid, k -> new LinkedHashMap<>());
        Map<Long, byte[]> queue = (group ? offlineGroup : offline).get(uid);
        synchronized (queue) {
            queue.put(msgId, packet);
        }
        Conn c = online.get(uid);
        if (c != null) c.send(packet);
    }

    private void onSendMsg(Conn from, byte[] data) {
        PIMSendMsg m = new PIMSendMsg();
        m.unmarshall(data);
        boolean ok = m.getFromUid() == from.uid;
        Stored st = ok ? store(from.uid, m.getToUid(), false) : null;
        PIMSendMsgRes res = new PIMSendMsgRes();
        res.setMsgUuid(m.getMsgUuid());
        res.setMsgId(ok ? st.msgId : 0);
        res.setCts(ok ? st.cts : System.currentTimeMillis());
        res.setRescode(ok ? 0 : 1);
        res.setDeviceType(m.getDeviceType());
        from.send(res.marshall());
        if (ok) deliver(m, st);
    }

    private void deliver(PIMSendMsg m, Stored st) {
        m.setMsgId(st.msgId);
        m.setCts(st.cts);
        st.packet = m.marshall();
        m.setSeqId(nextSeq(seqs, m.getToUid()));
        push(m.getToUid(), st.msgId, m.marshall(), false);
    }

    private void onSendGroupMsg(Conn from, byte[] data) {
        PIMSendGroupMsg m = new PIMSendGroupMsg();
        m.unmarshall(data);
        boolean ok = isMember(m.getToGuid(), from.uid) && m.getFromUid() == from.uid;
        Stored st = ok ? store(from.uid, m.getToGuid(), true) : null;
        PIMSendGroupMsgRes res = new PIMSendGroupMsgRes();
        res.setMsgUuid(m.getMsgUuid());
        res.setMsgId(ok ? st.msgId : 0);
        res.setCts(ok ? st.cts : System.currentTimeMillis());
        res.setRescode(ok ? 0 : 1);
        res.setDeviceType(m.getDeviceType());
        from.send(res.marshall());
        if (ok) deliver(m, st);
    }

    /** Fans a group message out to the members other than its sender. */
    private void deliver(PIMSendGroupMsg m, Stored st) {
        m.setMsgId(st.msgId);
        m.setCts(st.cts);
        m.setSeqId(nextSeq(groupSeqs, m.getToGuid()));
        st.packet = m.marshall();
        Set<Long> members = groups.get(m.getToGuid());
        if (members == null) return;
        for (long uid : members) {
            if (uid != st.from) push(uid, st.msgId, st.packet, true);
        }
    }

    public boolean isMember(long gid, long uid) {
        Set<Long> members = groups.get(gid);
        return members != null && members.contains(uid);
    }

    /** Marks a user's own message revoked and sends the revoke notice (type 44) to the chat. */
    synchronized boolean revoke(long uid, long msgId, int msgType) {
        for (Stored st : messages) {
            if (st.msgId != msgId || st.from != uid || st.revoked) continue;
            st.revoked = true;
            PIMCustomRevokeMsg body = new PIMCustomRevokeMsg();
            body.setMsgId(msgId);
            body.setMsgType(msgType);
            Stored notice = store(uid, st.to, st.group);
            if (st.group) {
                PIMSendGroupMsg m = new PIMSendGroupMsg();
                m.setAppId((short) 1);
                m.setMsgUuid(UUID.randomUUID().toString());
                m.setFromUid(uid);
                m.setToGuid(st.to);
                m.setType(44);
                m.setMessage(body.marshall());
                m.setGroupName(groupNames.get(st.to));
                deliver(m, notice);
            } else {
                PIMSendMsg m = new PIMSendMsg();
                m.setAppId((short) 1);
                m.setMsgUuid(UUID.randomUUID().toString());
                m.setFromUid(uid);
                m.setToUid(st.to);
                m.setToAppId((short) 1);
                m.setType(44);
                m.setMessage(body.marshall());
                deliver(m, notice);
            }
            return true;
        }
        return false;
    }

    /** Sends a notice of the system account (uid 2), e.g. the backend's friend-circle comment and reward notices. */
    public synchronized void notice(long toUid, int msgType, byte[] body) {
        PIMSendMsg m = new PIMSendMsg();
        m.setAppId((short) 1);
        m.setMsgUuid(UUID.randomUUID().toString());
        m.setFromUid(2);
        m.setToUid(toUid);
        m.setToAppId((short) 1);
        m.setType(msgType);
        m.setMessage(body);
        deliver(m, store(2, toUid, false));
    }

    private synchronized Stored store(long from, long to, boolean group) {
        Stored st = new Stored();
        st.msgId = ++nextMsgId;
        st.cts = System.currentTimeMillis();
        st.from = from;
        st.to = to;
        st.group = group;
        messages.add(st);
        return st;
    }

    private void onAck(long uid, byte[] data, boolean group) {
        PIMAckMsgs ack = new PIMAckMsgs();   // every ack packet has this body
        ack.unmarshall(data);
        Map<Long, byte[]> queue = (group ? offlineGroup : offline).get(uid);
        if (queue == null || ack.getMsgIds() == null) return;
        synchronized (queue) {
            for (long id : ack.getMsgIds()) queue.remove(id);
        }
    }

    private void onSyncRead(Conn from, byte[] data) {
        PIMSyncRead sr = new PIMSyncRead();
        sr.unmarshall(data);
        Map<String, byte[]> marks = syncRead.computeIfAbsent(from.uid, k -> new ConcurrentHashMap<>());
        if (sr.getSyncReadItems() == null) return;
        for (byte[] b : sr.getSyncReadItems()) {
            PIMSyncReadItem it = new PIMSyncReadItem();
            it.unmarshall(b);
            marks.put(it.getType() + ":" + it.getChatId(), b);
        }
    }

    /** One client connection: framing as ProtoEncryptLink does it, RC4 both ways after the exchange. */
    class Conn {
        final Socket socket;
        OutputStream out;
        RC4 sendRc4;
        RC4 recvRc4;
        long uid;
        String cookie;
        String deviceData = "";

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    head = decrypt(head);
                    int len = ByteBuffer.wrap(head).getInt();
                    if (len < ProtoPacket.HEADER_SIZE || len > MAX_PACKET) break;   // out of step: drop the link
                    byte[] packet = new byte[len];
                    System.arraycopy(head, 0, packet, 0, 4);
                    byte[] rest = new byte[len - 4];
                    in.readFully(rest);
                    System.arraycopy(decrypt(rest), 0, packet, 4, rest.length);
                    handle(ProtoPacket.peekUri(packet), packet);
                }
            } catch (Exception e) {
                // connection gone
            }
            close();
        }

        private byte[] decrypt(byte[] data) {
            return recvRc4 == null ? data : recvRc4.decrypt(data);
        }

        synchronized void send(byte[] packet) {
            try {
                out.write(sendRc4 == null ? packet : sendRc4.encrypt(packet));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            online.remove(uid, this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void handle(int uri, byte[] data) throws Exception {
            switch (uri) {
                case 196710: { // exchange: the client's RC4 key under our RSA public key
                    PExchangeReq req = new PExchangeReq();
                    req.unmarshall(data);
                    PExchangeRes res = new PExchangeRes();
                    byte[] key = null;
                    try {
                        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                        key = rsa.doFinal(req.key);
                    } catch (Exception e) {
                        res.rescode = 1;
                    }
                    res.isencryed = (byte) (key == null ? 0 : 1);
                    send(res.marshall());
                    if (key != null) {
                        synchronized (this) {
                            sendRc4 = new RC4();
                            sendRc4.init(key);
                        }
                        recvRc4 = new RC4();
                        recvRc4.init(key);
                    }
                    break;
                }
                case 196609: { // login by uid and cookie
                    PLoginByUid req = new PLoginByUid();
                    req.unmarshall(data);
                    PLoginByUidRes res = new PLoginByUidRes();
                    res.uid = req.uid;
                    if (!tokenValid(req.uid, req.cookie)) {
                        res.rescode = 7;
                        send(res.marshall());
                        break;
                    }
                    uid = req.uid;
                    cookie = req.cookie;
                    res.tmptoken = Long.toHexString(System.nanoTime());
                    res.cookie = req.cookie;
                    Conn old = online.put(uid, this);
                    res.lastDeviceData = old == null ? "" : old.deviceData;
                    deviceData = req.deviceData;
                    send(res.marshall());
                    if (old != null && old != this) {   // logged in elsewhere: the older session is kicked
                        PKick kick = new PKick();
                        kick.uid = uid;
                        kick.reason = 1;
                        old.send(kick.marshall());
                        old.uid = 0;
                        old.close();
                    }
                    break;
                }
                case 196611: { // ping: echoed
                    PPing ping = new PPing();
                    ping.unmarshall(data);
                    send(ping.marshall());
                    break;
                }
                case 196619: { // server time
                    PQrySrvTimestamp q = new PQrySrvTimestamp();
                    q.unmarshall(data);
                    PQrySrvTimestampRes res = new PQrySrvTimestampRes();
                    res.lstamp = q.lstamp;
                    // the client measures the one-way delay in whole ms and refuses 0: answer after a
                    // network's latency, not a loopback's
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    res.sstamp = System.currentTimeMillis();
                    send(res.marshall());
                    break;
                }
                case 196618: { // logout
                    online.remove(uid, this);
                    uid = 0;
                    ProtoPacket res = new ProtoPacket();
                    res.setUri(196623);
                    send(res.marshall());
                    break;
                }
                case 1966080004: { // PTransUp
                    if (uid == 0) break;
                    PTransUp up = new PTransUp();
                    up.unmarshall(data);
                    byte[] inner = up.buf;
                    switch (ProtoPacket.peekUri(inner)) {
                        case 26279937: onSendMsg(this, inner); break;
                        case 26279939: onSendGroupMsg(this, inner); break;
                        case 26279958: case 26279963: onAck(uid, inner, false); break;
                        case 26279957: case 26279962: onAck(uid, inner, true); break;
                        case 26279960: onSyncRead(this, inner); break;
                        default: break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
