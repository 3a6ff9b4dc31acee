/*
 * Checks that a send-message body nested inside a transport wrapper survives a marshalling round
 * trip: the body is marshalled into the wrapper's buf, and the wrapper is marshalled into one
 * array. The test then unpacks the array layer by layer. At each layer it checks the value peekUri
 * reads, and it checks most of the body's fields.
 */
package com.sankuai.xm.protobase;

import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.proto.im.PIMSendMsg;

import org.junit.Test;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ProtoPacketTest {

    @Test
    public void framingRoundTrip() {
        PIMSendMsg m = new PIMSendMsg();
        m.setAppId((short) 1);
        m.setMsgUuid("u-1");
        m.setFromUid(20001);
        m.setToUid(20002);
        m.setType(1);
        m.setMessage(new byte[]{1, 2, 3});
        m.setFromName("名字");
        m.setCts(123456789L);
        m.setSeqId(7);
        PTransUp up = new PTransUp();
        up.svid = 401;
        up.uid = 20001;
        up.buf = m.marshall();
        byte[] wire = up.marshall();

        // The first four bytes, read big-endian (the ByteBuffer default), must equal the whole
        // array's length, so the length prefix counts its own four bytes.
        assertEquals(wire.length, ByteBuffer.wrap(wire).getInt());
        assertEquals(1966080004, ProtoPacket.peekUri(wire));
        PTransUp up2 = new PTransUp();
        up2.unmarshall(wire);
        assertEquals(401, up2.svid);
        assertEquals(26279937, ProtoPacket.peekUri(up2.buf));
        PIMSendMsg m2 = new PIMSendMsg();
        m2.unmarshall(up2.buf);
        assertEquals((short) 1, m2.getAppId());
        assertEquals("u-1", m2.getMsgUuid());
        assertEquals(20002, m2.getToUid());
        assertArrayEquals(new byte[]{1, 2, 3}, m2.getMessage());
        assertEquals("名字", m2.getFromName());
        assertEquals(123456789L, m2.getCts());
        assertEquals(7, m2.getSeqId());
    }
}
