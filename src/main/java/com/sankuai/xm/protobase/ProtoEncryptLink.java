/*
 * Owns one TCP socket. connect opens it on a new daemon thread, reports the outcome, starts a
 * 30-second ping schedule and then runs readLoop on that same thread. readLoop reads each
 * length-prefixed packet, decrypts it once the cipher is on, and hands it to the handler. Sends
 * run on the caller's thread under the object lock, which also guards the cipher state and the
 * socket fields. A static single-thread scheduler drives pings and timers for every link. close, a
 * read failure and a failed write all end in release. mClosed, flipped under the lock, keeps close
 * and the reader from both reporting onDisconnected.
 */
package com.sankuai.xm.protobase;

import com.sankuai.xm.protobase.utils.RC4;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 到IM服务器的TCP长连接. 报文按 ProtoPacket 分帧(int32 总长度开头, 大端);
 * 交换秘钥之后若启用加密, 两个方向各用一个以同一 RC4 key 初始化的 RC4 实例加解密整个字节流.
 */
public class ProtoEncryptLink {

    /**
     * In milliseconds and passed to Socket.connect, so a host that does not answer within 15 s
     * ends in onDisconnected.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Milliseconds between onPing callbacks, counted from the end of the previous one because the
     * schedule uses a fixed delay.
     */
    private static final int PING_INTERVAL = 30000;
    /**
     * Upper bound on a frame's declared length, 4 MiB. A larger value is treated as a parse error
     * instead of being allocated.
     */
    private static final int MAX_PACKET = 4 * 1024 * 1024;

    /**
     * Shared by every link in the process. One daemon thread runs all ping and timer callbacks in
     * turn, so a slow onPing or onTimer delays the others.
     */
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ProtoEncryptLink-timer");
        t.setDaemon(true);
        return t;
    });

    private final boolean mEncrypt;
    private final byte[] mRc4Key;
    private volatile IProtoLinkHandler mHandler;
    private volatile Socket mSocket;
    private OutputStream mOut;
    /**
     * This class only ever sets it to true, and connect drops its socket when it sees it set, so
     * reconnecting needs a new link object.
     */
    private volatile boolean mClosed = false;
    private volatile boolean mUseCipher = false;
    /**
     * One RC4 state per direction, both seeded with mRc4Key, so the send and receive key streams
     * advance independently.
     */
    private RC4 mSendRc4;
    private RC4 mRecvRc4;
    /**
     * Pending one-shot timers by id. There is at most one per id because addTimer cancels the old
     * one first.
     */
    private final Map<Integer, ScheduledFuture<?>> mTimers = new ConcurrentHashMap<>();
    private ScheduledFuture<?> mPingFuture;

    /**
     * @param encrypt 是否生成RC4秘钥用于加密通信
     */
    public ProtoEncryptLink(boolean encrypt) {
        mEncrypt = encrypt;
        mRc4Key = new byte[16];
        // Only an encrypting link gets a random key, and getRc4Key hands out a copy so callers
        // cannot alter it.
        if (encrypt) new SecureRandom().nextBytes(mRc4Key);
    }

    public void setHandler(IProtoLinkHandler handler) {
        mHandler = handler;
    }

    public byte[] getRc4Key() {
        return mRc4Key.clone();
    }

    /** 此后双向数据使用RC4加解密 */
    public synchronized void useCipher(boolean use) {
        // Fresh cipher states are built only when switching from off to on, so turning the cipher
        // off and on again restarts both key streams from the start.
        if (use && mEncrypt && !mUseCipher) {
            mSendRc4 = new RC4();
            mSendRc4.init(mRc4Key);
            mRecvRc4 = new RC4();
            mRecvRc4.init(mRc4Key);
        }
        // On a link built without encryption this stays false whatever is passed.
        mUseCipher = use && mEncrypt;
    }

    /** 异步连接, 结果通过 handler 回调 */
    public void connect(final String ip, final int port) {
        // onConnecting fires on the caller's thread before the worker starts. Later callbacks
        // arrive on the worker or the timer thread.
        IProtoLinkHandler ch = mHandler;
        if (ch != null) ch.onConnecting();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                IProtoLinkHandler h;
                Socket s = new Socket();
                try {
                    s.setTcpNoDelay(true);
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    // Checked under the lock so that a close() run during the connect is honoured:
                    // the fresh socket is shut and no callback is sent.
                    synchronized (ProtoEncryptLink.this) {
                        if (mClosed) {
                            s.close();
                            return;
                        }
                        mSocket = s;
                        mOut = s.getOutputStream();
                    }
                } catch (IOException e) {
                    ProtoLog.error("ProtoEncryptLink.connect " + ip + ":" + port + " failed, " + e);
                    closeQuietly(s);
                    // A failed connect reports onDisconnected unless close() already ran, and
                    // mClosed is not set here.
                    if (!mClosed && (h = mHandler) != null) h.onDisconnected();
                    return;
                }
                h = mHandler;
                if (h != null) h.onConnected();
                // Pings start only after a successful connect, with the first one 30 s later.
                mPingFuture = sTimer.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        IProtoLinkHandler ph = mHandler;
                        if (ph != null && !mClosed) ph.onPing();
                    }
                }, PING_INTERVAL, PING_INTERVAL, TimeUnit.MILLISECONDS);
                // The connect thread becomes the reader and stays here until the link ends.
                readLoop(s);
            }
        }, "ProtoEncryptLink-" + ip + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[4];
            while (!mClosed) {
                in.readFully(head);
                // Header and body are decrypted in arrival order on this one thread, which keeps
                // the receive key stream aligned with the byte stream.
                head = decrypt(head);
                int len = ByteBuffer.wrap(head).getInt();
                // The length counts the whole packet, header included. For example, 14 means a
                // 10-byte header plus a 4-byte body. A value below the 10-byte header or above 4
                // MiB reports onParseError with the decrypted length bytes and ends the link.
                if (len < ProtoPacket.HEADER_SIZE || len > MAX_PACKET) {
                    IProtoLinkHandler h = mHandler;
                    if (h != null) h.onParseError(head);
                    break;
                }
                byte[] rest = new byte[len - 4];
                in.readFully(rest);
                rest = decrypt(rest);
                byte[] packet = new byte[len];
                System.arraycopy(head, 0, packet, 0, 4);
                System.arraycopy(rest, 0, packet, 4, rest.length);
                head = new byte[4];
                IProtoLinkHandler h = mHandler;
                // The handler gets the reassembled plaintext packet, length prefix included, plus
                // the uri read from bytes 4 to 8.
                if (h != null) h.onData(ProtoPacket.peekUri(packet), packet);
            }
        } catch (IOException e) {
            if (!mClosed) ProtoLog.error("ProtoEncryptLink.read, " + e);
        }
        // Only the side that flips mClosed sends onDisconnected, so a close() that already
        // reported is not repeated when its socket close wakes this loop.
        boolean notify = false;
        synchronized (this) {
            if (!mClosed) {
                mClosed = true;
                notify = true;
            }
        }
        release();
        IProtoLinkHandler h = mHandler;
        if (notify && h != null) h.onDisconnected();
    }

    /**
     * Locked because useCipher may swap mUseCipher and mRecvRc4 from another thread.
     */
    private synchronized byte[] decrypt(byte[] data) {
        return mUseCipher ? mRecvRc4.decrypt(data) : data;
    }

    /** 发送一个完整的包, 启用加密时先加密 */
    public boolean sendWithEncrypt(byte[] data, int offset, int len) {
        // Copy, cipher and write happen under one lock, so concurrent senders cannot interleave
        // bytes or use the send key stream out of wire order. Returns false without writing before
        // connect has set mOut, or after the link is closed.
        synchronized (this) {
            if (mClosed || mOut == null) return false;
            // Encrypting a private copy leaves the caller's array untouched.
            byte[] buf = new byte[len];
            System.arraycopy(data, offset, buf, 0, len);
            if (mUseCipher) buf = mSendRc4.encrypt(buf);
            try {
                mOut.write(buf);
                mOut.flush();
                return true;
            } catch (IOException e) {
                ProtoLog.error("ProtoEncryptLink.send, " + e);
            }
        }
        // 写失败: 关闭socket, 读线程会回调 onDisconnected
        closeQuietly(mSocket);
        return false;
    }

    public void addTimer(final int id, long delay) {
        // Re-adding an id cancels its earlier schedule, so only the newest delay fires.
        removeTimer(id);
        mTimers.put(id, sTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // The entry is dropped before the callback, so onTimer may add the same id again.
                // Nothing fires after close.
                mTimers.remove(id);
                IProtoLinkHandler h = mHandler;
                if (h != null && !mClosed) h.onTimer(id);
            }
        }, delay, TimeUnit.MILLISECONDS));
    }

    public void removeTimer(int id) {
        ScheduledFuture<?> f = mTimers.remove(id);
        if (f != null) f.cancel(false);
    }

    /**
     * 关闭连接.
     * @return true: 连接原本是通的, 已向 handler 回调 onDisconnected; false: 原本就没有连接
     */
    public boolean close() {
        boolean wasOpen;
        synchronized (this) {
            // The link counts as open only once connect has stored a socket. Closing before that
            // returns false and sends no callback, and the pending connect then drops its socket.
            wasOpen = !mClosed && mSocket != null;
            mClosed = true;
        }
        release();
        IProtoLinkHandler h = mHandler;
        if (wasOpen && h != null) h.onDisconnected();
        return wasOpen && h != null;
    }

    private void release() {
        // Removing entries while iterating the keys is allowed because the map is concurrent.
        for (Integer id : mTimers.keySet()) removeTimer(id);
        if (mPingFuture != null) mPingFuture.cancel(false);
        closeQuietly(mSocket);
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
