package com.sankuai.xm.im;

import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.ImTestBase;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;

import org.json.JSONObject;
import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class IMMessageTest extends ImTestBase {

    private static IMMgr mgr() {
        return IMSDKManager.INSTANCE.getIMMgr();
    }

    /** A text message from a peer, as a client builds it. */
    private static PIMSendMsg text(long from, long to, String s) {
        PIMTextInfo body = new PIMTextInfo();
        body.text = s;
        body.font_size = 13;
        PIMSendMsg m = new PIMSendMsg();
        m.setAppId((short) 1);
        m.setDeviceType((byte) 1);
        m.setMsgUuid(UUID.randomUUID().toString());
        m.setFromUid(from);
        m.setToUid(to);
        m.setToAppId((short) 1);
        m.setType(1);
        m.setMessage(body.marshall());
        m.setFromName("friend");
        return m;
    }

    private static MsgInfo msg(String uuid) {
        return DBService.getInstance().getMsgTable().getMsg(uuid);
    }

    private static MsgInfo grpMsg(String uuid) {
        return DBService.getInstance().getGrpMsgTable().getGrpMsg(uuid);
    }

    private static PIMSendMsg received(ImPeer p) throws Exception {
        PIMSendMsg m = new PIMSendMsg();
        m.unmarshall(p.take(26279937));
        return m;
    }

    /** A request to the IM HTTP server as the client of uid makes it; kv: further fields. */
    private static JSONObject http(String path, long uid, Object... kv) {
        try {
            JSONObject req = new JSONObject().put("uid", uid).put("appid", 1).put("token", "token-" + uid);
            for (int i = 0; i < kv.length; i += 2) req.put((String) kv[i], kv[i + 1]);
            return IMHttp.post(path, req);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int pending(long uid) {
        return http("/msg/offline", uid, "offset", 0, "limit", 50).optJSONArray("msgs").length();
    }

    private static int readMarks(long uid) {
        try {
            PIMSyncRead sr = new PIMSyncRead();
            sr.unmarshall(IMHttp.packets(http("/msg/syncread", uid, "stamp", 0), "syncread").get(0));
            return sr.getSyncReadItems().length;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void textToFriendAndBack() throws Exception {
        loginMe();
        ImPeer friend = peer(FRIEND);
        UIMessage out = UIMessage.createTextUIMessage("hello", false, FRIEND);
        assertEquals(0, MsgManager.INSTANCE.sendMessage(out));
        PIMSendMsg got = received(friend);
        assertEquals(ME, got.getFromUid());
        PIMTextInfo body = new PIMTextInfo();
        body.unmarshall(got.getMessage());
        assertEquals("hello", body.text);
        // the SDK gives the message its own uuid
        waitFor(() -> msg(got.getMsgUuid()) != null && msg(got.getMsgUuid()).msgStatus == 5);
        assertEquals(got.getMsgId(), msg(got.getMsgUuid()).msgId);

        PIMSendMsg back = text(FRIEND, ME, "hi there");
        friend.sendUp(back);
        waitFor(() -> msg(back.getMsgUuid()) != null);
        assertEquals("hi there", msg(back.getMsgUuid()).content);
        waitFor(() -> mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == FRIEND && !c.isGroup
                && back.getMsgUuid().equals(c.msgUuid)));

        MsgManager.INSTANCE.sendMessage(UIMessage.createTextUIMessage("again", false, FRIEND));
        assertEquals(got.getSeqId() + 1, received(friend).getSeqId());
        friend.close();
    }

    @Test
    public void groupFanOut() throws Exception {
        loginMe();
        server.setGroup(7001, ME, FRIEND, OTHER);
        ImPeer friend = peer(FRIEND);
        ImPeer other = peer(OTHER);
        UIMessage out = UIMessage.createTextUIMessage("to all", true, 7001);
        assertEquals(0, MsgManager.INSTANCE.sendMessage(out));
        PIMSendGroupMsg a = new PIMSendGroupMsg();
        a.unmarshall(friend.take(26279939));
        PIMSendGroupMsg b = new PIMSendGroupMsg();
        b.unmarshall(other.take(26279939));
        assertEquals(7001, a.getToGuid());
        assertEquals(a.getMsgId(), b.getMsgId());
        waitFor(() -> grpMsg(a.getMsgUuid()) != null && grpMsg(a.getMsgUuid()).msgStatus == 5);

        PIMSendGroupMsg in = new PIMSendGroupMsg();
        in.setAppId((short) 1);
        in.setMsgUuid(UUID.randomUUID().toString());
        in.setFromUid(FRIEND);
        in.setToGuid(7001);
        in.setType(1);
        PIMTextInfo body = new PIMTextInfo();
        body.text = "from friend";
        in.setMessage(body.marshall());
        friend.sendUp(in);
        waitFor(() -> grpMsg(in.getMsgUuid()) != null);
        other.take(26279939);
        friend.close();
        other.close();
    }

    @Test
    public void groupExitAndDestroy() {
        loginMe();
        server.setGroup(7002, ME, FRIEND);
        mgr().exitGroup(7002);
        waitFor(() -> !server.isMember(7002, ME) && server.isMember(7002, FRIEND));
        server.setGroup(7003, ME, FRIEND);
        mgr().destroyGroup(7003);
        waitFor(() -> !server.isMember(7003, FRIEND));
    }

    @Test
    public void readState() throws Exception {
        loginMe();
        ImPeer friend = peer(FRIEND);
        PIMSendMsg m = text(FRIEND, ME, "unread");
        friend.sendUp(m);
        waitFor(() -> msg(m.getMsgUuid()) != null && mgr().getUnreadMessageCount() > 0);
        mgr().notifyChatRead(FRIEND, (short) 1);
        waitFor(() -> mgr().getUnreadMessageCount() == 0);
        waitFor(() -> readMarks(ME) > 0);
        friend.close();
    }

    @Test
    public void revoke() throws Exception {
        loginMe();
        ImPeer friend = peer(FRIEND);
        UIMessage out = UIMessage.createTextUIMessage("oops", false, FRIEND);
        MsgManager.INSTANCE.sendMessage(out);
        PIMSendMsg sent = received(friend);
        long msgId = sent.getMsgId();
        waitFor(() -> msg(sent.getMsgUuid()) != null && msg(sent.getMsgUuid()).msgId == msgId);
        MsgManager.INSTANCE.revokeMsg(ME, FRIEND, msgId, out.msgType, false);
        PIMSendMsg notice = received(friend);
        PIMCustomRevokeMsg body = new PIMCustomRevokeMsg();
        body.unmarshall(notice.getMessage());
        assertEquals(msgId, body.getMsgId());
        waitFor(() -> msg(sent.getMsgUuid()).msgtype == 45);

        PIMSendMsg theirs = text(FRIEND, ME, "mine to take back");
        friend.sendUp(theirs);
        waitFor(() -> msg(theirs.getMsgUuid()) != null);
        long theirId = msg(theirs.getMsgUuid()).msgId;
        assertEquals(0, http("/msg/revoke", FRIEND, "toUid", ME, "msgId", theirId, "cts", 1, "group", false).getInt("rescode"));
        waitFor(() -> msg(theirs.getMsgUuid()) != null && msg(theirs.getMsgUuid()).msgtype == 45);
        friend.close();
    }

    @Test
    public void offlinePullAfterLogin() throws Exception {
        loginMe();
        assertTrue(IMSDKManager.INSTANCE.logoff());
        waitFor(() -> !server.isOnline(ME));
        ImPeer friend = peer(FRIEND);
        PIMSendMsg m = text(FRIEND, ME, "while you were away");
        friend.sendUp(m);
        waitFor(() -> pending(ME) > 0);
        loginMe();
        waitFor(() -> msg(m.getMsgUuid()) != null);
        MsgInfo info = msg(m.getMsgUuid());
        assertNotNull(info);
        waitFor(() -> pending(ME) == 0);
        friend.close();
    }
}
