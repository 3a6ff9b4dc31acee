/*
 * Builds and parses the framed packets sent over the link. A subclass's marshall calls setUri,
 * which starts an empty 256-byte body, and then pushes its fields. super.marshall then prepends
 * the 10-byte header and clears the body. unmarshall consumes the header and leaves the read
 * cursor at the body for the pops that follow. Writing and reading use separate buffers, so one
 * instance can do both, and the push and pop order is the wire format.
 */
package com.sankuai.xm.protobase;

import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 协议包基类. 报文为大端序: int32 length(含包头) | int32 uri | int16 appId | body.
 * 子类在 marshall 里先 setUri 再按序 push, 在 unmarshall 里先 super.unmarshall 再按同样顺序 pop.
 */
public class ProtoPacket {

    public static final int HEADER_SIZE = 10;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int uri;
    private short appId;
    private ByteBuffer out;
    private ByteBuffer in;

    public ProtoPacket() {
    }

    /** 设置 uri 并开始一个新的包体 */
    public void setUri(int uri) {
        this.uri = uri;
        // Discards anything pushed earlier, so a subclass that calls setUri first in marshall can
        // be marshalled repeatedly without doubling its body.
        out = ByteBuffer.allocate(256);
    }

    public void setUriOnly(int uri) {
        this.uri = uri;
    }

    public int getUri() {
        return uri;
    }

    public void setAppId(short appId) {
        this.appId = appId;
    }

    public short getAppId() {
        return appId;
    }

    public byte[] marshall() {
        // With nothing pushed, this yields a header-only packet of 10 bytes.
        if (out == null) setUri(uri);
        int bodyLen = out.position();
        ByteBuffer buf = ByteBuffer.allocate(HEADER_SIZE + bodyLen);
        // The length includes the header, so a 4-byte body gives 14.
        buf.putInt(HEADER_SIZE + bodyLen);
        buf.putInt(uri);
        buf.putShort(appId);
        buf.put(out.array(), 0, bodyLen);
        // Clears the body so that later pushes start a new one.
        out = null;
        return buf.array();
    }

    public void unmarshall(byte[] data) {
        in = ByteBuffer.wrap(data);
        // Pops are valid only after this call, which places the read cursor right after the
        // 10-byte header.
        in.getInt();
        uri = in.getInt();
        appId = in.getShort();
    }

    /** 读出报文头里的 uri, 不足一个包头时返回 0 */
    public static int peekUri(byte[] data) {
        if (data == null || data.length < HEADER_SIZE) return 0;
        return ByteBuffer.wrap(data).getInt(4);
    }

    private void ensure(int n) {
        if (out == null) setUri(uri);
        if (out.remaining() < n) {
            // Grows to double the capacity, or to exactly what is needed if that is more. With 250
            // of 256 bytes used, an 8-byte push grows it to 512, while a 1002-byte push into an
            // empty buffer gives 1002.
            ByteBuffer nb = ByteBuffer.allocate(Math.max(out.capacity() * 2, out.position() + n));
            nb.put(out.array(), 0, out.position());
            out = nb;
        }
    }

    public void pushByte(byte v) {
        ensure(1);
        out.put(v);
    }

    public void pushShort(short v) {
        ensure(2);
        out.putShort(v);
    }

    public void pushInt(int v) {
        ensure(4);
        out.putInt(v);
    }

    public void pushInt64(long v) {
        ensure(8);
        out.putLong(v);
    }

    public void pushBool(boolean v) {
        pushByte((byte) (v ? 1 : 0));
    }

    /** 16位长度 + UTF-8 字节, null 按空串写 */
    public void pushString16(String v) {
        // The length is the UTF-8 byte count, not the char count: "é" writes length 2, then 2
        // bytes.
        byte[] b = v == null ? new byte[0] : v.getBytes(UTF8);
        ensure(2 + b.length);
        out.putShort((short) b.length);
        out.put(b);
    }

    /** 32位长度 + 字节, null 按空数组写 */
    public void pushBytes(byte[] v) {
        int len = v == null ? 0 : v.length;
        ensure(4 + len);
        out.putInt(len);
        if (len > 0) out.put(v);
    }

    public void pushInt64Array(long[] v) {
        int len = v == null ? 0 : v.length;
        ensure(4 + len * 8);
        out.putInt(len);
        for (int i = 0; i < len; i++) out.putLong(v[i]);
    }

    public void pushBytesArray(byte[][] v) {
        int len = v == null ? 0 : v.length;
        // Writes the count, then each element with its own 4-byte length, and a null element is
        // written as empty.
        pushInt(len);
        for (int i = 0; i < len; i++) pushBytes(v[i]);
    }

    /** 数量 + 每个子包完整报文 */
    public void pushPacketArray(ProtoPacket[] v) {
        int len = v == null ? 0 : v.length;
        pushInt(len);
        // Each child marshalls into its own buffer, so the parent's body is not disturbed. The
        // child is embedded, header included, as a length-prefixed blob that popPacketArray feeds
        // back to unmarshall.
        for (int i = 0; i < len; i++) pushBytes(v[i].marshall());
    }

    public byte popByte() {
        return in.get();
    }

    public short popShort() {
        return in.getShort();
    }

    public int popInt() {
        return in.getInt();
    }

    public long popInt64() {
        return in.getLong();
    }

    public boolean popBool() {
        return in.get() != 0;
    }

    public String popString16() {
        // The mask reads the length as unsigned, 0 to 65535, so 0xFFFF means 65535 rather than -1.
        int len = in.getShort() & 0xFFFF;
        byte[] b = new byte[len];
        in.get(b);
        return new String(b, UTF8);
    }

    public byte[] popBytes() {
        int len = in.getInt();
        // Rejects negative or oversized lengths before allocating, with the same exception a short
        // buffer raises.
        if (len < 0 || len > in.remaining()) throw new BufferUnderflowException();
        byte[] b = new byte[len];
        in.get(b);
        return b;
    }

    public long[] popInt64Array() {
        int len = in.getInt();
        // The 8L product is computed as a long, so a huge count cannot overflow int and slip past
        // the check.
        if (len < 0 || len * 8L > in.remaining()) throw new BufferUnderflowException();
        long[] v = new long[len];
        for (int i = 0; i < len; i++) v[i] = in.getLong();
        return v;
    }

    public byte[][] popBytesArray() {
        int len = in.getInt();
        // Each element needs at least its 4-byte length, so a count above remaining/4 cannot be
        // valid and is refused before the outer array is allocated.
        if (len < 0 || len * 4L > in.remaining()) throw new BufferUnderflowException();
        byte[][] v = new byte[len][];
        for (int i = 0; i < len; i++) v[i] = popBytes();
        return v;
    }

    public Object[] popPacketArray(Class<? extends ProtoPacket> clazz) {
        int len = in.getInt();
        if (len < 0 || len * 4L > in.remaining()) throw new BufferUnderflowException();
        // Creates an array of the requested component type, so the caller can cast the result to,
        // for example, UserParam[].
        Object[] v = (Object[]) Array.newInstance(clazz, len);
        try {
            for (int i = 0; i < len; i++) {
                // Needs an accessible no-arg constructor. A reflection failure is rethrown as
                // IllegalArgumentException.
                ProtoPacket p = clazz.newInstance();
                p.unmarshall(popBytes());
                v[i] = p;
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return v;
    }
}
