/*
 * Lazily created singleton for the chat screens and the read-sync code. It keeps a set of open
 * conversations, with one entry per chat and per video flag, and a map of the last read stamp sent
 * for each chat, chat type and peer app id. addSyncReadItem stores a local read stamp through
 * ProtoWorker and then calls syncRead. syncRead packs every newer local stamp into one PIMSyncRead
 * inside a PTransUp and sends it while logged in. setIMMgr should come first so that stamps are
 * taken from IMMgr.getSStamp; without it the device clock is used.
 */
package com.sankuai.xm.im.chat;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.SyncReadTable;
import com.sankuai.xm.im.proto.PTransUp;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.LoginStatus;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 记录当前打开的会话, 以及会话的已读时间; 把本地已读时间同步给其他端.
 */
public class ChatService {

    private static ChatService sInstance;

    private IMMgr mIMMgr;
    /** 打开中的会话: "g"/"p" + chatId + isVideo */
    private final HashSet<String> mInChat = new HashSet<>();
    /** 已经同步给服务器的已读时间 */
    private final HashMap<String, Long> mLastSyncTS = new HashMap<>();

    public static synchronized ChatService getInstance() {
        if (sInstance == null) sInstance = new ChatService();
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    public void setIMMgr(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    private static String chatKey(long chatId, boolean isGroup) {
        return (isGroup ? "g" : "p") + chatId;
    }

    /**
     * Example: chat 42, type 1, peer appid 3 gives "42_1_3".
     */
    private static String syncKey(long chatId, int chatType, short peerAppid) {
        return chatId + "_" + chatType + "_" + peerAppid;
    }

    public synchronized void joinChat(long chatId, boolean isVideo, boolean isGroup) {
        // The entry joins the chat key and the video flag. For example, group 42 opened as video
        // gives "g42true", and the same chat opened without video is a separate entry.
        mInChat.add(chatKey(chatId, isGroup) + isVideo);
    }

    public synchronized void leaveChat(long chatId, boolean isVideo, boolean isGroup) {
        mInChat.remove(chatKey(chatId, isGroup) + isVideo);
    }

    public synchronized boolean isInChat(long chatId, short appid, boolean isGroup) {
        // appid is not part of the key. A chat counts as open if either its video or its non-video
        // entry is present.
        return mInChat.contains(chatKey(chatId, isGroup) + true) || mInChat.contains(chatKey(chatId, isGroup) + false);
    }

    /** 记录会话的本地已读时间, 并安排同步 */
    public void addSyncReadItem(final long chatId, final short peerAppid, final boolean isGroup) {
        // The stamp is taken on the calling thread before posting, so it records when the chat was
        // read and not when the task runs.
        final long stamp = mIMMgr != null ? mIMMgr.getSStamp(System.currentTimeMillis()) : System.currentTimeMillis();
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SyncReadTable table = DBService.getInstance().getSyncReadTable();
                // Nothing is recorded while the sync-read table is unavailable.
                if (table == null) return;
                // Group chats are stored with type 2 and all others with type 1.
                table.setLocalStamp(chatId, isGroup ? 2 : 1, peerAppid, stamp);
                syncRead();
            }
        });
    }

    public synchronized long getLastSyncTS(long chatId, int chatType, short peerAppid) {
        Long ts = mLastSyncTS.get(syncKey(chatId, chatType, peerAppid));
        // 0 means no stamp has been sent for this chat.
        return ts == null ? 0 : ts;
    }

    /** 把还没同步过的本地已读时间发给服务器 */
    public void syncRead() {
        SyncReadTable table = DBService.getInstance().getSyncReadTable();
        if (table == null) return;
        // Nothing is marked as sent when not logged in, so a later call can still send these
        // stamps.
        if (!LoginStatus.logicEqualsCurSts(4)) {
            IMLog.log("ChatService.syncRead, not logined");
            return;
        }
        ArrayList<IMSyncReadItem> items = table.getSyncItems();
        ArrayList<byte[]> bufs = new ArrayList<>();
        ArrayList<IMSyncReadItem> sent = new ArrayList<>();
        for (IMSyncReadItem it : items) {
            // Skips items with no local stamp or with a local stamp older than rstamp. For
            // example, lstamp 100 with rstamp 150 is skipped, while lstamp 150 with rstamp 150 is
            // kept.
            if (it.lstamp == 0 || it.lstamp < it.rstamp) continue;
            long last = getLastSyncTS(it.chatId, it.chatType, it.peerAppid);
            // Skips stamps already sent: if the last sent stamp is 200, lstamp 200 is skipped and
            // lstamp 201 is sent.
            if (last != 0 && it.lstamp <= last) continue;
            PIMSyncReadItem pi = new PIMSyncReadItem();
            pi.setAppId(ConnectSDK.INSTANCE.getAppid());
            pi.setChatId(it.chatId);
            pi.setType((byte) it.chatType);
            pi.setPeerAppId(it.peerAppid);
            pi.setStamp(it.lstamp);
            bufs.add(pi.marshall());
            sent.add(it);
        }
        // No packet goes out when no item passes the filters.
        if (bufs.isEmpty()) return;
        long uid = LoginMyInfo.getInstance().getUid();
        PIMSyncRead sr = new PIMSyncRead();
        sr.setAppId(ConnectSDK.INSTANCE.getAppid());
        sr.setUid(uid);
        sr.setDeviceType((byte) 1);
        sr.setSyncReadItems(bufs.toArray(new byte[0][]));
        PTransUp up = new PTransUp();
        up.setAppId(ConnectSDK.INSTANCE.getAppid());
        // The sync packet is wrapped in a PTransUp with a fixed svid and the current uid.
        up.svid = 401;
        up.uid = uid;
        up.buf = sr.marshall();
        ConnectSDK.INSTANCE.sendMsg(up.marshall());
        synchronized (this) {
            // Sent stamps are recorded only after sendMsg returns. They live only in memory, so
            // after releaseInstance or a restart the next sync sends them again.
            for (IMSyncReadItem it : sent) mLastSyncTS.put(syncKey(it.chatId, it.chatType, it.peerAppid), it.lstamp);
        }
    }
}
