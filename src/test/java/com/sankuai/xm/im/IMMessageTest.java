/*
 * Tests the app's IM client end to end against the local IM server: each test logs the app user
 * in, brings up ImPeer clients for other uids, and checks both what peers receive and what the
 * client stores in its message, group-message and chat-list tables. Helpers build PIMSendMsg and
 * PIMSendGroupMsg packets as a peer client would, read rows back through DBService, and call the
 * server's HTTP API as a chosen uid. Client work finishes asynchronously, so checks of local state
 * go through waitFor, while checks of what a peer receives block in ImPeer.take.
 */
package com.sankuai.xm.im;

import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.sankuai.xm.ImPeer;
import com.sankuai.xm.ImTestBase;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertRedPacket;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomLongVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemAddFriend;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoIntercom;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.im.util.IMMsgHelper;

import android.graphics.Bitmap;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.UploadUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import java.util.UUID;

import standin.storage.StorageServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class IMMessageTest extends ImTestBase {

    /**
     * The SDK is one per process, so every helper reads the same manager the app's screens use.
     */
    private static IMMgr mgr() {
        return IMSDKManager.INSTANCE.getIMMgr();
    }

    /** A text message from a peer, as a client builds it. */
    private static PIMSendMsg text(long from, long to, String s) {
        PIMTextInfo body = new PIMTextInfo();
        body.text = s;
        body.font_size = 13;
        // Type 1 carries a PIMTextInfo body; the other tests reuse message() with their own types
        // and bodies.
        return message(from, to, 1, body);
    }

    /** A message of the type with its body from a peer, as a client builds it. */
    private static PIMSendMsg message(long from, long to, int type, ProtoPacket body) {
        PIMSendMsg m = new PIMSendMsg();
        m.setAppId((short) 1);
        m.setDeviceType((byte) 1);
        // The uuid is drawn once when the packet is built, so sending the same PIMSendMsg object
        // twice repeats its uuid; the duplicate tests rely on this to imitate a resend.
        m.setMsgUuid(UUID.randomUUID().toString());
        m.setFromUid(from);
        m.setToUid(to);
        m.setToAppId((short) 1);
        m.setType(type);
        m.setMessage(body.marshall());
        m.setFromName("friend");
        return m;
    }

    private static MsgInfo msg(String uuid) {
        // Returns null until the client has stored the message, which is why the waitFor
        // conditions test for null before reading fields.
        return DBService.getInstance().getMsgTable().getMsg(uuid);
    }

    private static MsgInfo grpMsg(String uuid) {
        return DBService.getInstance().getGrpMsgTable().getGrpMsg(uuid);
    }

    /** Whether the chat list has the chat with this message as its last one. */
    private static boolean listed(long chatId, boolean group, String uuid) {
        return mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == chatId && c.isGroup == group
                && uuid.equals(c.msgUuid));
    }

    private static int unread(long chatId) {
        // Chat-list rows are keyed by chatId followed by -1-1, so FRIEND's key is 20002-1-1. The
        // row must already exist, since a null row makes the unread access throw.
        return DBService.getInstance().getChatListTable().getChatList(chatId + "-1-1").unread;
    }

    private static PIMSendMsg received(ImPeer p) throws Exception {
        PIMSendMsg m = new PIMSendMsg();
        // Blocks for up to 5 s until a packet with this uri arrives; any other packets reaching
        // the peer in the meantime are discarded by take.
        m.unmarshall(p.take(26279937));
        return m;
    }

    /** A request to the IM HTTP server as the client of uid makes it; kv: further fields. */
    private static JSONObject http(String path, long uid, Object... kv) {
        try {
            // Each request carries the uid, appid 1 and the token the base class registered for
            // that uid, so the server sees it as that uid's client.
            JSONObject req = new JSONObject().put("uid", uid).put("appid", 1).put("token", "token-" + uid);
            // kv alternates names and values, so ("offset", 0, "limit", 50) adds offset=0 and
            // limit=50. An odd count throws an index error, which is rethrown as an
            // AssertionError.
            for (int i = 0; i < kv.length; i += 2) req.put((String) kv[i], kv[i + 1]);
            return IMHttp.post(path, req);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int pending(long uid) {
        // Counts the offline messages the server still holds for uid, looking at the first 50
        // only. If the reply has no msgs array, optJSONArray returns null and length() throws.
        return http("/msg/offline", uid, "offset", 0, "limit", 50).optJSONArray("msgs").length();
    }

    private static int readMarks(long uid) {
        try {
            PIMSyncRead sr = new PIMSyncRead();
            // Asks for read marks since stamp 0 and counts the items in the first syncread packet;
            // an empty packet list makes get(0) throw, which is rethrown as an AssertionError.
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
        // The send returns 0 right away; the packet itself is checked on the friend's side.
        assertEquals(0, MsgManager.INSTANCE.sendMessage(out));
        PIMSendMsg got = received(friend);
        assertEquals(ME, got.getFromUid());
        PIMTextInfo body = new PIMTextInfo();
        body.unmarshall(got.getMessage());
        assertEquals("hello", body.text);
        // the SDK gives the message its own uuid
        waitFor(() -> msg(got.getMsgUuid()) != null && msg(got.getMsgUuid()).msgStatus == 5);
        // The local row must hold the msgId that came with the delivered packet, not just the
        // uuid.
        assertEquals(got.getMsgId(), msg(got.getMsgUuid()).msgId);

        PIMSendMsg back = text(FRIEND, ME, "hi there");
        friend.sendUp(back);
        waitFor(() -> msg(back.getMsgUuid()) != null);
        assertEquals("hi there", msg(back.getMsgUuid()).content);
        // The friend's reply must become the last message of the one-to-one chat with FRIEND.
        waitFor(() -> mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == FRIEND && !c.isGroup
                && back.getMsgUuid().equals(c.msgUuid)));

        MsgManager.INSTANCE.sendMessage(UIMessage.createTextUIMessage("again", false, FRIEND));
        // Consecutive sends to one peer carry consecutive seqIds, for example 5 and then 6.
        assertEquals(got.getSeqId() + 1, received(friend).getSeqId());
        friend.close();
    }

    @Test
    public void groupFanOut() throws Exception {
        loginMe();
        // Group membership is set on the server before the peers log in and before anything is
        // sent.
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
        // Both members' copies carry the same msgId.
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
        // OTHER also receives FRIEND's group message; take fails the test if it does not arrive
        // within 5 s.
        other.take(26279939);
        friend.close();
        other.close();
    }

    @Test
    public void groupExitAndDestroy() {
        loginMe();
        server.setGroup(7002, ME, FRIEND);
        mgr().exitGroup(7002);
        // Exiting removes only ME, so FRIEND has to stay a member.
        waitFor(() -> !server.isMember(7002, ME) && server.isMember(7002, FRIEND));
        server.setGroup(7003, ME, FRIEND);
        mgr().destroyGroup(7003);
        // Destroying the group removes the other members as well, which is checked through FRIEND.
        waitFor(() -> !server.isMember(7003, FRIEND));
    }

    @Test
    public void readState() throws Exception {
        loginMe();
        ImPeer friend = peer(FRIEND);
        PIMSendMsg m = text(FRIEND, ME, "unread");
        friend.sendUp(m);
        // The message must be stored and counted as unread before the chat is marked read, or the
        // zero count that follows would prove nothing.
        waitFor(() -> msg(m.getMsgUuid()) != null && mgr().getUnreadMessageCount() > 0);
        mgr().notifyChatRead(FRIEND, (short) 1);
        waitFor(() -> mgr().getUnreadMessageCount() == 0);
        // Clearing the count locally is not enough: the read mark must also reach the server,
        // which is checked through its syncread endpoint.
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
        // Waits until the stored row carries the msgId from the delivered packet, because
        // revokeMsg identifies the message by that id.
        waitFor(() -> msg(sent.getMsgUuid()) != null && msg(sent.getMsgUuid()).msgId == msgId);
        MsgManager.INSTANCE.revokeMsg(ME, FRIEND, msgId, out.msgType, false);
        // The revoke reaches the friend as an ordinary PIMSendMsg whose body names the revoked
        // msgId.
        PIMSendMsg notice = received(friend);
        PIMCustomRevokeMsg body = new PIMCustomRevokeMsg();
        body.unmarshall(notice.getMessage());
        assertEquals(msgId, body.getMsgId());
        // The original row keeps its uuid and changes its type to 45 in place.
        waitFor(() -> msg(sent.getMsgUuid()).msgtype == 45);

        PIMSendMsg theirs = text(FRIEND, ME, "mine to take back");
        friend.sendUp(theirs);
        waitFor(() -> msg(theirs.getMsgUuid()) != null);
        long theirId = msg(theirs.getMsgUuid()).msgId;
        // The reverse case: FRIEND revokes through the HTTP API, using the msgId that ME's client
        // stored, and ME's row must change type in the same way.
        assertEquals(0, http("/msg/revoke", FRIEND, "toUid", ME, "msgId", theirId, "cts", 1, "group", false).getInt("rescode"));
        waitFor(() -> msg(theirs.getMsgUuid()) != null && msg(theirs.getMsgUuid()).msgtype == 45);
        friend.close();
    }

    @Test
    public void videoArrivingTwiceCountsOnce() throws Exception {
        loginMe();
        ImPeer other = peer(OTHER);
        PIMCustomLongVideo body = new PIMCustomLongVideo();
        body.key = "vkey-2";
        // Type 57 with a PIMCustomLongVideo body; the same packet object is sent again below, so
        // both sends carry one uuid.
        PIMSendMsg video = message(OTHER, ME, 57, body);
        other.sendUp(video);
        PIMSendMsg after = text(OTHER, ME, "seen it?");
        other.sendUp(after);
        // The video and the text give 2 unread. Waiting for the text to be the last message shows
        // that both have been handled.
        waitFor(() -> listed(OTHER, false, after.getMsgUuid()) && unread(OTHER) == 2);
        // the same video again, as after a reconnect: acked and dropped
        other.sendUp(video);
        PIMSendMsg last = text(OTHER, ME, "hello?");
        other.sendUp(last);
        waitFor(() -> listed(OTHER, false, last.getMsgUuid()));
        // The duplicate video was sent before the last text, so it has been handled by now. Only
        // the new text counts, taking unread from 2 to 3; a counted duplicate would give 4.
        assertEquals(3, unread(OTHER));
        other.close();
    }

    /** A group message of the type with its body from a member, as a client builds it. */
    private static PIMSendGroupMsg grp(long from, long gid, int type, ProtoPacket body) {
        // Unlike message(), this builder sets no device type and no sender name.
        PIMSendGroupMsg m = new PIMSendGroupMsg();
        m.setAppId((short) 1);
        m.setMsgUuid(UUID.randomUUID().toString());
        m.setFromUid(from);
        m.setToGuid(gid);
        m.setType(type);
        m.setMessage(body.marshall());
        return m;
    }

    private static PIMSendGroupMsg opened(long uid, String rid) {
        PIMCustomOpenRedMsg body = new PIMCustomOpenRedMsg();
        body.rid = rid;
        body.redpacketOpenId = uid;
        body.redpacketOpenUserName = "u" + uid;
        // Type 32 in group 7005, sent by the opener; notices sharing one rid are expected to merge
        // into a single row.
        return grp(uid, 7005, 32, body);
    }

    @Test
    public void mergedOpenedNoticeIsListedOnceAndNotBackAfterRelogin() throws Exception {
        loginMe();
        server.setGroup(7005, ME, FRIEND, OTHER);
        ImPeer friend = peer(FRIEND);
        ImPeer other = peer(OTHER);
        PIMSendGroupMsg first = opened(FRIEND, "rp-9"), second = opened(OTHER, "rp-9");
        friend.sendUp(first);
        waitFor(() -> grpMsg(first.getMsgUuid()) != null);
        other.sendUp(second);
        // The second opener's notice is merged into the first row's extension, a JSON list that
        // grows to 2 entries, rather than stored as a new row.
        waitFor(() -> IMMsgHelper.fromJsonStr(grpMsg(first.getMsgUuid()).extension).size() == 2);
        // the merged notice again, as after a reconnect: acked and not listed twice
        other.sendUp(second);
        PIMTextInfo text = new PIMTextInfo();
        text.text = "thanks";
        // Both packets share one body but get distinct uuids, so they are two separate messages.
        PIMSendGroupMsg thanks = grp(OTHER, 7005, 1, text), last = grp(OTHER, 7005, 1, text);
        other.sendUp(thanks);
        // thanks was sent after the repeated notice, so once thanks is stored the repeat has also
        // been handled.
        waitFor(() -> grpMsg(thanks.getMsgUuid()) != null);
        // what the server still holds comes back with the next login
        assertTrue(IMSDKManager.INSTANCE.logoff());
        waitFor(() -> !server.isOnline(ME));
        // Sent while ME is offline, so it can reach the client only with the next login.
        other.sendUp(last);
        loginMe();
        waitFor(() -> grpMsg(last.getMsgUuid()) != null);
        // After the relogin, the merged row still has exactly 2 entries and the second notice has
        // no row of its own.
        assertEquals(2, IMMsgHelper.fromJsonStr(grpMsg(first.getMsgUuid()).extension).size());
        assertEquals(null, grpMsg(second.getMsgUuid()));
        friend.close();
        other.close();
    }

    @Test
    public void pinnedChatStaysPinnedAfterReload() throws Exception {
        loginMe();
        ImPeer friend = peer(FRIEND);
        PIMSendMsg m = text(FRIEND, ME, "pin me");
        friend.sendUp(m);
        waitFor(() -> listed(FRIEND, false, m.getMsgUuid()));
        // The row must then show flagStick 1.
        mgr().updateChatListTopStatus(FRIEND, 1, 1, System.currentTimeMillis());
        waitFor(() -> mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == FRIEND && c.flagStick == 1));
        // the next start reads the chat list back from the store
        DBService.getInstance().getChatListTable().loadChatList();
        // No waitFor here, so the reloaded list must already hold the pinned state when
        // loadChatList returns.
        assertTrue(mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == FRIEND && c.flagStick == 1));
        friend.close();
    }

    @Test
    public void offlinePullAfterLogin() throws Exception {
        loginMe();
        // Logging off first means the friend's message has to be held on the server.
        assertTrue(IMSDKManager.INSTANCE.logoff());
        waitFor(() -> !server.isOnline(ME));
        ImPeer friend = peer(FRIEND);
        PIMSendMsg m = text(FRIEND, ME, "while you were away");
        friend.sendUp(m);
        // Confirms that the server holds the message before ME logs in again, so its later arrival
        // can come only from the offline pull.
        waitFor(() -> pending(ME) > 0);
        loginMe();
        waitFor(() -> msg(m.getMsgUuid()) != null);
        MsgInfo info = msg(m.getMsgUuid());
        assertNotNull(info);
        // The count dropping back to 0 shows that the server no longer holds the pulled message.
        waitFor(() -> pending(ME) == 0);
        friend.close();
    }

    @Test
    public void redPacketAndNotices() throws Exception {
        loginMe();
        server.setGroup(7004, ME, FRIEND);
        ImPeer friend = peer(FRIEND);
        // a paid red packet goes to the open chat, as SendRedFrag hands it over
        MsgManager.INSTANCE.notifyJoinChat((short) 1, FRIEND, false);
        UIMessage red = UIMessage.createRedUIMessage(73, "congrats", 150, "rp-1", false, "vkey-1");
        assertEquals(0, MsgManager.INSTANCE.sendMessage(red));
        PIMSendMsg got = received(friend);
        assertEquals(73, got.getType());
        PIMCustomAddFriendRevertRedPacket body = new PIMCustomAddFriendRevertRedPacket();
        body.unmarshall(got.getMessage());
        assertEquals("rp-1", body.redPacketId);
        // The red-packet id and amount given to createRedUIMessage must arrive unchanged in the
        // delivered body.
        assertEquals(150, body.money);
        waitFor(() -> msg(red.msgUuid) != null && msg(red.msgUuid).msgStatus == 5);
        MsgManager.INSTANCE.notifyLeaveChat((short) 1, FRIEND, false);

        PIMSendMsg back = message(FRIEND, ME, 73, body);
        friend.sendUp(back);
        waitFor(() -> msg(back.getMsgUuid()) != null);
        // Sent back as type 73 with the same body, the received row keeps the red-packet id in
        // reserve_string2.
        assertEquals("rp-1", msg(back.getMsgUuid()).reserve_string2);

        PIMCustomSystemAddFriend added = new PIMCustomSystemAddFriend();
        added.content = "friend added you";
        // A type-16 system notice must be stored with its text as content and become the chat's
        // last message.
        PIMSendMsg system = message(FRIEND, ME, 16, added);
        friend.sendUp(system);
        waitFor(() -> msg(system.getMsgUuid()) != null && listed(FRIEND, false, system.getMsgUuid()));
        assertEquals("friend added you", msg(system.getMsgUuid()).content);

        PIMCustomGroupSystemCreate created = new PIMCustomGroupSystemCreate();
        created.groupName = "trip";
        created.content = "friend made the group";
        PIMSendGroupMsg notice = new PIMSendGroupMsg();
        notice.setAppId((short) 1);
        notice.setMsgUuid(UUID.randomUUID().toString());
        notice.setFromUid(FRIEND);
        notice.setToGuid(7004);
        notice.setType(27);
        notice.setMessage(created.marshall());
        friend.sendUp(notice);
        // A group notice of type 27 must be stored and become the last message of group chat 7004.
        waitFor(() -> grpMsg(notice.getMsgUuid()) != null && listed(7004, true, notice.getMsgUuid()));
        friend.close();
    }

    @Test
    public void miniVideoUploadedThenSent() throws Exception {
        // Both the app's services and the storage server must be running before the upload starts.
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        loginMe();
        ImPeer friend = peer(FRIEND);
        MsgManager.INSTANCE.notifyJoinChat((short) 1, FRIEND, false);
        File rec = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] bytes = new byte[4000];
        // Non-empty, varied content, so comparing the stored bytes below shows that a real copy
        // was uploaded.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 3);
        Files.write(rec.toPath(), bytes);
        // the encryption task waits until the recorded copy has a frame to make the thumbnail of
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the encrypted copy can be given a frame
        // before the task uses it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // as the chat screen does with a recorded clip
        UploadUtils.uploadSmallVideoFile(String.valueOf(FRIEND), rec.getPath(), null);
        // getEncVideoFile("x") is used only to find its folder; exactly one encrypted copy must be
        // there, and its file name becomes the key.
        File[] copies = FileUtils.getEncVideoFile("x").getParentFile().listFiles();
        assertEquals(1, copies.length);
        String key = copies[0].getName();
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Registers a 16x16 frame at time 1 for the copy's path, so that a thumbnail can be made
        // from it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(copies[0].getPath()), 1, frame);
        ShadowPausedAsyncTask.reset();
        background.forEach(Runnable::run);
        // uploaded, then sent with the store's keys
        waitFor(() -> mgr().getAllChatLists().stream().anyMatch(c -> c.chatId == FRIEND && c.msgType == 41
                && msg(c.msgUuid) != null && msg(c.msgUuid).msgStatus == 5));
        PIMSendMsg got = received(friend);
        assertEquals(41, got.getType());
        PIMCustomVideoIntercom video = new PIMCustomVideoIntercom();
        video.unmarshall(got.getMessage());
        // The video id is the encrypted copy's name, the store holds exactly that copy's bytes,
        // and a thumbnail sits under the image key derived from it.
        assertEquals(key, video.videoId);
        assertArrayEquals(Files.readAllBytes(copies[0].toPath()), store.read(key));
        assertNotNull(store.read(FileUtils.generateImageKey(key)));

        PIMSendMsg back = message(FRIEND, ME, 41, video);
        friend.sendUp(back);
        waitFor(() -> msg(back.getMsgUuid()) != null && listed(FRIEND, false, back.getMsgUuid()));
        // When such a video is received, the row stores the key as its content.
        assertEquals(key, msg(back.getMsgUuid()).content);
        friend.close();
    }

    @Test
    public void imageUploadedThenSent() throws Exception {
        AppRunner.startStandIns();
        StorageServer store = StorageServer.start();
        loginMe();
        ImPeer friend = peer(FRIEND);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        // as the chat screen sends a picked picture: its local path and size only
        UIMessage out = image(picked.getPath());
        assertEquals(0, MsgManager.INSTANCE.sendMessage(out));
        waitFor(() -> msg(out.msgUuid) != null && msg(out.msgUuid).msgStatus == 5);
        PIMSendMsg got = received(friend);
        assertEquals(4, got.getType());
        PIMImageInfo body = new PIMImageInfo();
        body.unmarshall(got.getMessage());
        // The store key is the last path segment of the original URL, so a URL ending in /abc
        // gives abc.
        String key = body.originalImageUrl.substring(body.originalImageUrl.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), store.read(key));

        PIMSendMsg back = message(FRIEND, ME, 4, body);
        friend.sendUp(back);
        waitFor(() -> msg(back.getMsgUuid()) != null && listed(FRIEND, false, back.getMsgUuid()));
        // The received row keeps the full original URL in content_reserve3.
        assertEquals(body.originalImageUrl, msg(back.getMsgUuid()).content_reserve3);

        // a picture that can't be read is kept as failed, and nothing goes out
        UIMessage gone = image(new File(picked.getParent(), "gone.jpg").getPath());
        assertEquals(0, MsgManager.INSTANCE.sendMessage(gone));
        waitFor(() -> msg(gone.msgUuid) != null && msg(gone.msgUuid).msgStatus == 4);
        // A missing file leaves the row with msgStatus 4 and fileStatus 3.
        assertEquals(3, msg(gone.msgUuid).fileStatus);
        friend.close();
    }

    private static UIMessage image(String path) {
        IMImageInfo info = new IMImageInfo();
        info.localPath = path;
        // Only the local path and a 2x2 thumb size are set; the URLs are read from the delivered
        // body above.
        info.thumbSize = "{\"W\":\"2\",\"H\":\"2\"}";
        UIMessage msg = UIMessage.createUIMessage(4, false, FRIEND);
        msg.body = info;
        return msg;
    }
}
