/*
 * Stand-in backend, red packet part: chat red packets (cash, in fen) and friend-circle red packets (iF coins).
 * A packet is split into its shares when it is made (each at least 1, adding up to the amount), can be opened
 * once paid (through an order of the wallet part), once per user, until its shares run out or it expires
 * after a day, when what is left goes back to the sender.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RedPacketApi {

    /** Limits the app checks too: one packet at most 8.8 yuan, in all at most 5000 yuan (fen). */
    static final long SINGLE_MAX = 880, TOTAL_MAX = 500000;
    /** Friend-circle packets (coins): at most 5200 in all, 10 shares, 520 a share. */
    static final long FC_MAX = 5200, FC_COUNT_MAX = 10, FC_SHARE_MAX = 520;
    static final long EXPIRE_MS = 24 * 3600 * 1000L;

    public static class Packet {
        public String id;
        public String sender;
        public long amount;
        public String words;
        public String recipientType;
        public String recipientId;
        /** The friend-circle post a coin packet is put on. */
        public String msgId;
        public boolean coins;
        public boolean paid;
        public long created = System.currentTimeMillis();
        public final List<Long> shares = new ArrayList<>();
        public final List<Map<String, Object>> opened = new ArrayList<>();
        public boolean refunded;
        public long finished;

        /** When the packet expires, in the seconds the app counts down. */
        long expireSeconds() {
            return (created + EXPIRE_MS) / 1000;
        }
    }

    public final Map<String, Packet> packets = new ConcurrentHashMap<>();
    private final WalletApi wallets;
    private final Random random = new Random();

    RedPacketApi(BackendServer server, WalletApi wallets) {
        this.wallets = wallets;
        for (String bizType : new String[]{"rp", "rpfc"}) {
            wallets.onPaid.put(bizType, o -> {
                Packet p = paidBy(o);
                return p == null ? null : () -> p.paid = true;
            });
        }
        server.route("redpacket/getredpacketIdv1", user(r -> {
            Packet p = make(r, r.getInt("amount", 0), r.getInt("number", 1), r.get("words"), r.get("recipienttype"), r.get("recipientid"));
            return p == null ? BackendServer.error(53003, "红包金额或个数不符合规定") : WalletApi.envelope(created(r, p));
        }));
        server.route("redpacket/createRfr", user(r -> {
            Packet p = make(r, r.getInt("amount", 0), 1, r.get("words"), "0", r.get("recipientid"));
            return p == null ? BackendServer.error(53003, "红包金额不符合规定") : BackendServer.ok(created(r, p));
        }));
        server.route("redpacket/walletPay", user(r -> wallets.pay(r, wallets.wallet(r.user.uid), r.get("redpacketid"), WalletApi.PAY_WALLET, r.get("pwd"), 0)));
        server.route("redpacket/openredpacketv1", user(r -> {
            Packet p = packets.get(String.valueOf(r.get("redpacketid")));
            if (p == null || p.coins || !p.paid) {
                return BackendServer.error(53004, "红包不存在");
            }
            if (!"1".equals(p.recipientType) && (p.sender.equals(r.user.uid)
                    || p.recipientId != null && !p.recipientId.isEmpty() && !p.recipientId.equals(r.user.uid))) {
                return BackendServer.error(53005, "不是发给你的红包");
            }
            return BackendServer.ok(open(p, r.user));
        }));
        server.route("redpacket/getredpacketinfo", user(r -> {
            Packet p = packets.get(String.valueOf(r.get("redpacketid")));
            if (p == null || p.coins) {
                return BackendServer.error(53004, "红包不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("beopens", p.opened.size());
            info.put("intotal", p.opened.size() + p.shares.size());
            info.put("words", p.words);
            // Seconds it took to take all shares; empty while some are left.
            info.put("finishTime", p.finished == 0 ? "" : String.valueOf((p.finished - p.created) / 1000));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redpacketinfo", info);
            data.put("openrecords", p.opened);
            // As the chat's open dialog reads it: 0 all taken, 1 open to this user, 2 expired, 3 already had.
            data.put("statuts", new int[]{1, 3, 2, 0}[status(p, r.user.uid)]);
            return WalletApi.envelope(data);
        }));
        server.route("fcredpacket/createFcRedPacket", user(r -> {
            long amount = r.getInt("amount", 0), count = r.getInt("count", 0);
            if (count < 1 || count > FC_COUNT_MAX || amount < count || amount > FC_MAX || amount / count > FC_SHARE_MAX) {
                return BackendServer.error(53003, "红包金额或个数不符合规定");
            }
            Packet p = newPacket(r.user.uid, amount, (int) count, "", "fc", r.get("msgUid"));
            p.coins = true;
            p.msgId = r.get("msgId");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", p.id);
            data.put("activeStatus", "0");
            data.put("expire", p.expireSeconds());
            return BackendServer.ok(data);
        }));
        server.route("fcredpacket/existsFcRedPacket", user(r -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Packet p : packets.values()) {
                if (p.coins && p.paid && !p.shares.isEmpty() && live(p) && (r.get("fuid") == null || r.get("fuid").isEmpty() || r.get("fuid").equals(p.sender))) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("uid", p.sender);
                    u.put("expire", p.expireSeconds());
                    users.add(u);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userList", users);
            return BackendServer.ok(data);
        }));
        server.route("fcredpacket/grabFcRedPacket", user(r -> {
            Packet p = fc(r);
            if (p == null) {
                return BackendServer.error(53004, "红包不存在");
            }
            // Grab: 1 a share waits for this user, 0 all taken, 2 too late (expired), 3 already had one.
            int status = status(p, r.user.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", status == 0 ? 1 : status == 3 ? 0 : status == 1 ? 3 : 2);
            return BackendServer.ok(data);
        }));
        server.route("fcredpacket/openFcRedPacket", user(r -> {
            Packet p = fc(r);
            return p == null ? BackendServer.error(53004, "红包不存在") : BackendServer.ok(open(p, r.user));
        }));
        server.route("fcredpacket/getFcRedPacketInfo", user(r -> {
            Packet p = fc(r);
            if (p == null) {
                return BackendServer.error(53004, "红包不存在");
            }
            long openAmount = 0;
            for (Map<String, Object> o : p.opened) {
                openAmount += (Long) o.get("money");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("count", p.opened.size() + p.shares.size());
            info.put("openCount", p.opened.size());
            info.put("amount", p.amount);
            info.put("openAmount", openAmount);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redpacketinfo", info);
            data.put("openrecords", p.opened);
            return BackendServer.ok(data);
        }));
    }

    private BackendServer.Handler user(BackendServer.Handler h) {
        return r -> r.user == null ? BackendServer.error(1001, "请重新登录") : h.handle(r);
    }

    /** The unpaid packet an order pays (named by its id), if the amount and payer match. */
    Packet paidBy(WalletApi.Order o) {
        Packet p = o.bizId == null ? null : packets.get(o.bizId);
        return p != null && !p.paid && p.amount == o.amount && p.sender.equals(o.uid) ? p : null;
    }

    private Packet fc(BackendServer.Request r) {
        Packet p = packets.get(String.valueOf(r.get("fcRedPacketId")));
        return p != null && p.coins && p.paid ? p : null;
    }

    private Packet make(BackendServer.Request r, long amount, int number, String words, String recipientType, String recipientId) {
        if (number < 1 || amount < number || amount > TOTAL_MAX || number == 1 && amount > SINGLE_MAX) {
            return null;
        }
        Packet p = newPacket(r.user.uid, amount, number, words, recipientType, recipientId);
        // The packet's own order, under its id, for the older pay dialogs that pay a packet by its id.
        wallets.newOrder(p.id, r.user.uid, amount, "rp", p.id, WalletApi.PAY_WALLET);
        return p;
    }

    private Packet newPacket(String uid, long amount, int number, String words, String recipientType, String recipientId) {
        Packet p = new Packet();
        p.id = "rp" + Long.toString(System.nanoTime(), 36) + random.nextInt(1000);
        p.sender = uid;
        p.amount = amount;
        p.words = words;
        p.recipientType = recipientType;
        p.recipientId = recipientId;
        // Random cut points in 1..amount-1 give number shares of at least 1 that add up to amount.
        List<Long> cuts = new ArrayList<>();
        while (cuts.size() < number - 1) {
            long c = 1 + (long) (random.nextDouble() * (amount - 1));
            if (!cuts.contains(c)) {
                cuts.add(c);
            }
        }
        Collections.sort(cuts);
        long last = 0;
        for (long c : cuts) {
            p.shares.add(c - last);
            last = c;
        }
        p.shares.add(amount - last);
        packets.put(p.id, p);
        return p;
    }

    private Map<String, Object> created(BackendServer.Request r, Packet p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redpacketid", p.id);
        data.put("walletamount", wallets.wallet(r.user.uid).cash);
        return data;
    }

    private boolean live(Packet p) {
        return System.currentTimeMillis() - p.created < EXPIRE_MS;
    }

    /** 1: this user has a share, 2: expired, 3: all taken, 0: still open to this user. */
    private synchronized int status(Packet p, String uid) {
        for (Map<String, Object> o : p.opened) {
            if (uid.equals(o.get("uid"))) {
                return 1;
            }
        }
        if (p.shares.isEmpty()) {
            return 3;
        }
        if (!live(p)) {
            if (!p.refunded) {
                p.refunded = true;
                long left = 0;
                for (long s : p.shares) {
                    left += s;
                }
                refund(p, left);
            }
            return 2;
        }
        return 0;
    }

    private void refund(Packet p, long left) {
        if (p.coins) {
            wallets.moveCoins(p.sender, left, "红包退回");
        } else {
            wallets.moveCash(p.sender, left, "红包退回");
        }
    }

    private synchronized Map<String, Object> open(Packet p, AccountApi.Account user) {
        int status = status(p, user.uid);
        long money = 0;
        if (status == 0) {
            money = p.shares.remove(0);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("uid", user.uid);
            record.put("username", user.username);
            record.put("headurl", user.headurl);
            record.put("money", money);
            record.put("time", p.coins ? (Object) System.currentTimeMillis() : WalletApi.now());
            p.opened.add(record);
            if (p.shares.isEmpty()) {
                p.finished = System.currentTimeMillis();
            }
            if (p.coins) {
                wallets.moveCoins(user.uid, money, "抢红包");
            } else {
                wallets.moveCash(user.uid, money, "收红包");
            }
            status = 1;
        } else if (status == 1) {
            for (Map<String, Object> o : p.opened) {
                if (user.uid.equals(o.get("uid"))) {
                    money = (Long) o.get("money");
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("money", money);
        return data;
    }
}
