/*
 * Drives a second IM client inside the test, on its own encrypted link to the local ImServer, so
 * tests can act as another uid towards the app's client. login builds the peer, makes it the
 * link's handler, connects, then sends a key exchange and a login packet, and waits by uri for
 * each reply before going on. Packets arrive on the link's callback thread through onData into a
 * queue that take drains, and take discards anything whose uri does not match. The cipher is
 * switched on only after the key-exchange reply has arrived.
 */
package com.sankuai.xm;

import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.login.proto.PLoginByUid;
import com.sankuai.xm.login.proto.PLoginByUidRes;
import com.sankuai.xm.proto.login.PExchangeReq;
import com.sankuai.xm.protobase.IProtoLinkHandler;
import com.sankuai.xm.protobase.ProtoEncryptLink;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.utils.RSAUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/** A second IM client in the test JVM, on the SDK's own link and packets (the SDK itself is one per process). */
public class ImPeer implements IProtoLinkHandler {

    public final long uid;
    private final ProtoEncryptLink link = new ProtoEncryptLink(true);
    /**
     * Counted down once by onConnected; login blocks on it for up to 5 s before its first send.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * Unbounded queue filled from the link's callback thread and drained only by take; a packet
     * that take skips is gone for later calls.
     */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

    /** Connects, exchanges keys and logs in; returns the login result code. */
    public static ImPeer login(long uid, String cookie, int[] rescode) throws Exception {
        ImPeer p = new ImPeer(uid);
        // The handler must be set before connect, or onConnected would never reach this peer's
        // latch and login would time out.
        p.link.setHandler(p);
        p.link.connect("127.0.0.1", ImServer.get().port);
        if (!p.connected.await(5, TimeUnit.SECONDS)) throw new AssertionError("peer not connected");
        PExchangeReq ex = new PExchangeReq();
        ex.keyType = 3;
        // The link's RC4 key is encrypted with the server's RSA public key, so only the holder of
        // the private key can read the session key.
        ex.key = RSAUtils.encryptData(p.link.getRc4Key(), RSAUtils.loadPublicKey(ImServer.get().publicKey()));
        p.send(ex.marshall());
        // The cipher is turned on only after this reply, so the login packet below is the first
        // one sent with it on.
        p.take(196711);
        p.link.useCipher(true);
        PLoginByUid login = new PLoginByUid();
        login.setAppId((short) 1);
        login.uid = uid;
        login.cookie = cookie;
        login.deviceType = 1;
        p.send(login.marshall());
        PLoginByUidRes res = new PLoginByUidRes();
        res.unmarshall(p.take(196610));
        rescode[0] = res.rescode;
        return p;
    }

    private ImPeer(long uid) {
        this.uid = uid;
    }

    public void send(byte[] packet) {
        link.sendWithEncrypt(packet, 0, packet.length);
    }

    /** Sends an IM packet the way the SDK does: inside PTransUp. */
    public void sendUp(ProtoPacket p) {
        PTransUp up = new PTransUp();
        up.setAppId((short) 1);
        // The wrapped packet is addressed to service 401 as this peer's uid; the inner packet
        // travels whole, marshalled into buf.
        up.svid = 401;
        up.uid = uid;
        up.buf = p.marshall();
        send(up.marshall());
    }

    /** The next received packet with this uri (others are dropped), within 5 s. */
    public byte[] take(int uri) throws InterruptedException {
        // The deadline covers the whole wait and is checked in 100 ms polls, so a failing take can
        // end up to about 100 ms after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            byte[] p = received.poll(100, TimeUnit.MILLISECONDS);
            // peekUri reads the uri from the packet bytes; a packet with another uri is already
            // out of the queue and is dropped.
            if (p != null && ProtoPacket.peekUri(p) == uri) return p;
        }
        throw new AssertionError("no packet " + uri + " for " + uid);
    }

    public void close() {
        link.close();
    }

    @Override public void onConnecting() { }
    @Override public void onConnected() { connected.countDown(); }
    @Override public void onDisconnected() { }
    /**
     * The uri argument is ignored because take reads it again from the bytes.
     */
    @Override public void onData(int uri, byte[] data) { received.add(data); }
    @Override public void onParseError(byte[] buf) { }
    @Override public void onPing() { }
    @Override public void onTimer(int id) { }
}
