/*
 * Stand-in backend, the dinner game (nyed/*). Each player has a meal: money (fen) put in through a game order
 * (nyed/createorder, paid from the wallet with the wallet password through nyed/payorder) and what they ate
 * from friends' meals; nyed/withdraw moves meal money back to the cash wallet (money recharged less than
 * WAIT_MINUTES ago must stay in the game: errno 91020). A play (nyed/{path}/receiptport[v1], keyed by its video
 * key fkey, counted once) eats a share of a friend's meal ("v2") or of the official pot ("offi") by its score,
 * after which that meal can't be eaten by the same player for COOL_MINUTES. Leaderboards (nyed/gametop, a page
 * from lastindex) rank the players by best score, money recharged, money eaten, money taken from their meal and
 * money won from the official pot (see board); the friends list (nyed/{path}/friendmeals) lists
 * the friends who have a meal; a player's records (detail, later pages playlogs) list the plays at their meal
 * and their own plays (type 2); plays at a meal are listed by drawmoneys. Official wealth (what a player's
 * page on the official side shows, their meal) is exchanged for cash red packets into the cash wallet
 * (withdraw/offi/toExchange lists the options, exchangeCashV1 takes one: status 1, or 2 when the wealth is short).
 * A play's video is the one uploaded to the storage stand-in under its fkey; file/getshareurl gives a video's share page.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameApi {

    static final int PAGE = 20;
    static final int WAIT_MINUTES = 30;
    static final int COOL_MINUTES = 60;
    /** Fen in the official pot at the start. */
    static final long OFFI_POT = 100000;

    public static class Player {
        public long meal;
        public long recharged;
        public long eaten;
        public int bestScore;
        /** When the best score was played, in seconds. */
        public long bestTime;
        public long lastRecharge;
        public boolean shared;
    }

    public static class Play {
        public String fkey;
        public String uid;
        public String fid;
        public String path;
        public int score;
        public long money;
        public long time = System.currentTimeMillis();
    }

    private final BackendServer server;
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final List<Play> plays = new CopyOnWriteArrayList<>();
    public long offiPot = OFFI_POT;
    /** Wealth (fen) each exchange option costs; it pays the same in cash. */
    static final int[] EXCHANGES = {500, 1000, 2000};
    /** Exchanges done, newest last: {uid, fen}. */
    public final List<String[]> exchanges = new CopyOnWriteArrayList<>();

    GameApi(BackendServer server) {
        this.server = server;
        AccountApi accounts = server.accounts;
        WalletApi wallets = server.wallets;
        wallets.onPaid.put("nyed", o -> o.paid ? null : () -> {
            Player p = player(o.uid);
            synchronized (p) {
                p.meal += o.amount;
                p.recharged += o.amount;
                p.lastRecharge = System.currentTimeMillis();
            }
        });
        server.route("nyed/createorder", accounts.signedIn(r -> {
            int amount = r.getInt("amount", 0);
            if (amount <= 0) {
                return BackendServer.error(91001, "金额不正确");
            }
            WalletApi.Order o = wallets.newOrder(r.user.uid, amount, "nyed", null, WalletApi.PAY_WALLET);
            Map<String, Object> data = new HashMap<>();
            data.put("orderid", o.orderId);
            data.put("amount", wallets.wallet(r.user.uid).cash);
            data.put("paytype", WalletApi.PAY_WALLET);
            return BackendServer.ok(data);
        }));
        server.route("nyed/payorder", accounts.signedIn(r -> wallets.pay(r, wallets.wallet(r.user.uid), r.get("orderid"),
                WalletApi.PAY_WALLET, r.get("password") == null ? "" : r.get("password"), 0)));
        server.route("nyed/withdraw", accounts.signedIn(r -> {
            int amount = r.getInt("amount", 0);
            Player p = player(r.user.uid);
            synchronized (p) {
                if (amount <= 0 || amount > p.meal) {
                    return BackendServer.error(91002, "余额不足");
                }
                if (System.currentTimeMillis() - p.lastRecharge < WAIT_MINUTES * 60000L) {
                    return BackendServer.error(91020, "充值的钱需在游戏中停留" + WAIT_MINUTES + "分钟才能提现");
                }
                p.meal -= amount;
            }
            wallets.moveCash(r.user.uid, amount, "吃回来提现");
            return BackendServer.ok(nyedData(p));
        }));
        server.route("nyed/gametop", accounts.signedIn(r -> {
            String type = r.get("type") == null ? "score" : r.get("type");
            // the viewer is a player before the board is listed, so each page lists the same players
            Map<String, Object> data = nyedData(player(r.user.uid));
            List<Map<String, Object>> items = new ArrayList<>();
            for (String uid : players.keySet()) {
                Map<String, Object> f = friend(r.user.uid, uid);
                long[] board = board(uid, type);
                f.put("amount", board[0]);
                f.put("total", (int) (type.equals("daren") || type.equals("score") ? board[1] : board[1] / 100));
                f.put("rank", board[2]);
                items.add(f);
            }
            items.sort(Comparator.comparingLong(f -> -(Long) f.get("rank")));
            items.forEach(f -> f.remove("rank"));
            return BackendServer.ok(page(items, r.getInt("lastindex", 0), data));
        }));
        server.route("nyed/checkfriend", withOther((r, o) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("isFriend", server.friends.areFriends(r.user, o) ? 1 : 0);
            return BackendServer.ok(data);
        }));
        server.route("nyed/checkplaystatus", withOther((r, o) -> BackendServer.ok(friend(r.user.uid, o.uid, "offi".equals(r.get("type")) ? "offi" : "v2"))));
        server.route("nyed/playlog", accounts.signedIn(r -> {
            Play play = play(r.get("fkey"));
            if (play == null) {
                return BackendServer.error(91003, "游戏记录不存在");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("score", play.score);
            data.put("rp_amount", play.money);
            data.put("lastFetchTime", play.time);
            return BackendServer.ok(data);
        }));
        server.route("nyed/sharegetmoney", accounts.signedIn(r -> {
            Player p = player(r.user.uid);
            p.shared = true;
            return BackendServer.ok(nyedData(p));
        }));
        server.route("file/getshareurl", accounts.signedIn(r -> {
            Play play = play(r.get("key"));
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://m.app-backend.example/video/share?key=" + r.get("key"));
            data.put("title", play == null ? "分享视频" : "吃货大作战得了" + play.score + "分");
            data.put("desc", play == null ? "" : "吃回来了" + play.money / 100.0 + "元");
            return BackendServer.ok(data);
        }));
        server.route("withdraw/offi/toExchange", accounts.signedIn(r -> {
            Player p = player(r.user.uid);
            Map<String, Object> data = new HashMap<>();
            data.put("amount", p.meal);
            data.put("exchangeId", "ex" + System.currentTimeMillis() / 86400000L);
            data.put("exchangeTitleDate", new java.text.SimpleDateFormat("M月d日").format(new java.util.Date()));
            data.put("exchangeDesc", "财富可兑换现金红包，红包进入钱包");
            data.put("isInExchangeTime", 1);
            List<Map<String, Object>> done = new ArrayList<>();
            for (int i = exchanges.size() - 1; i >= 0 && done.size() < PAGE; i--) {
                Map<String, Object> f = friend(r.user.uid, exchanges.get(i)[0]);
                f.put("money", Long.parseLong(exchanges.get(i)[1]));
                done.add(f);
            }
            data.put("exchangeList", done);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int cost : EXCHANGES) {
                Map<String, Object> item = new HashMap<>();
                item.put("money", cost);
                item.put("desc", "兑换" + cost / 100 + "元现金红包");
                item.put("status", p.meal >= cost ? 1 : 0);
                items.add(item);
            }
            data.put("itemList", items);
            return BackendServer.ok(data);
        }));
        server.route("withdraw/offi/exchangeCashV1", accounts.signedIn(r -> {
            int money = r.getInt("money", 0);
            if (java.util.Arrays.stream(EXCHANGES).noneMatch(c -> c == money)) {
                return BackendServer.error(91030, "没有这个兑换");
            }
            Player p = player(r.user.uid);
            Map<String, Object> data = new HashMap<>();
            synchronized (p) {
                if (p.meal < money) {
                    data.put("status", 2);
                    return BackendServer.ok(data);
                }
                p.meal -= money;
            }
            wallets.moveCash(r.user.uid, money, "财富兑换");
            exchanges.add(new String[]{r.user.uid, String.valueOf(money)});
            data.put("status", 1);
            data.put("redpacketMoney", money);
            data.put("amount", p.meal);
            return BackendServer.ok(data);
        }));
        server.route("withdraw/offi/getExchangeCashShareUrl", accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://m.app-backend.example/nyed/exchange?id=" + r.get("exchangeId"));
            data.put("title", "我用财富兑换了现金红包");
            data.put("desc", "吃货大作战，财富换现金");
            return BackendServer.ok(data);
        }));
        for (String path : new String[]{"v2", "offi"}) {
            server.route("nyed/" + path + (path.equals("offi") ? "/receiptportv1" : "/receiptport"), accounts.signedIn(r -> receipt(r, path)));
            server.route("nyed/" + path + "/friendmeals", accounts.signedIn(r -> {
                List<Map<String, Object>> all = new ArrayList<>();
                for (String uid : players.keySet()) {
                    AccountApi.Account o = accounts.byUid(uid);
                    if (o != null && players.get(uid).meal > 0 && server.friends.areFriends(r.user, o)) {
                        all.add(friend(r.user.uid, uid));
                    }
                }
                return BackendServer.ok(page(all, r.getInt("lastindex", 0), nyedData(player(r.user.uid))));
            }));
            server.route("nyed/" + path + "/fstatus", accounts.signedIn(r -> {
                Map<String, Object> data = new HashMap<>();
                data.put("status", minutesLeft(r.user.uid, r.get("fid"), path) > 0 ? 2 : 1);
                return BackendServer.ok(data);
            }));
            server.route("nyed/" + path + "/playlogs", accounts.signedIn(r ->
                    BackendServer.ok(page(records(r.user.uid, path), r.getInt("lastindex", 0), nyedData(player(r.user.uid))))));
            server.route("nyed/" + path + "/drawmoneys", accounts.signedIn(r -> {
                String fid = r.get("fid");
                return BackendServer.ok(page(playsWhere(p -> p.path.equals(path) && (path.equals("offi") || p.fid.equals(fid)), null), 0, new HashMap<>()));
            }));
            server.route("nyed/" + path + "/detail", accounts.signedIn(r ->
                    BackendServer.ok(page(records(r.user.uid, path), 0, nyedData(player(r.user.uid))))));
            server.route("nyed/" + path + "/getshareurl", accounts.signedIn(r -> {
                Play play = play(r.get("fkey"));
                if (play == null) {
                    return BackendServer.error(91003, "游戏记录不存在");
                }
                Map<String, Object> data = new HashMap<>();
                data.put("url", "https://m.app-backend.example/nyed/share?fkey=" + play.fkey);
                data.put("title", "我在吃回来里得了" + play.score + "分");
                data.put("desc", "吃回来了" + play.money / 100.0 + "元，快来一起玩");
                return BackendServer.ok(data);
            }));
        }
    }


    public Player player(String uid) {
        return players.computeIfAbsent(uid, k -> new Player());
    }

    /** A play reported once by its fkey: eats a share of the friend's meal (v2) or of the official pot (offi). */
    private synchronized Object receipt(BackendServer.Request r, String path) {
        String fkey = r.get("fkey");
        String fid = r.get("fid");
        int score = Math.max(0, Math.min(100, r.getInt("score", 0)));
        if (fkey == null || fkey.isEmpty()) {
            return BackendServer.error(91004, "缺少游戏视频");
        }
        Play play = play(fkey);
        if (play == null) {
            AccountApi.Account o = fid == null ? null : server.accounts.byUid(fid);
            if (path.equals("v2") && (o == null || !server.friends.areFriends(r.user, o))) {
                return BackendServer.error(91005, "只能吃好友的饭");
            }
            if (minutesLeft(r.user.uid, fid, path) > 0) {
                return BackendServer.error(91006, "刚吃过，过一会儿再来");
            }
            play = new Play();
            play.fkey = fkey;
            play.uid = r.user.uid;
            play.fid = fid == null ? "" : fid;
            play.path = path;
            play.score = score;
            if (path.equals("v2")) {
                Player f = player(fid);
                play.money = f.meal * score / 100 / 2;
                f.meal -= play.money;
            } else {
                play.money = offiPot * score / 100 / 20;
                offiPot -= play.money;
            }
            Player me = player(r.user.uid);
            me.meal += play.money;
            me.eaten += play.money;
            if (score > me.bestScore) {
                me.bestScore = score;
                me.bestTime = play.time / 1000;
            }
            plays.add(play);
        }
        Map<String, Object> data = nyedData(player(r.user.uid));
        data.put("amount", play.money);
        data.put("rp_amount", play.money);
        data.put("rp_text_status", play.money > 0 ? 0 : 5);
        data.put("rp_text", play.money > 0 ? "获得了" + play.money / 100.0 + "元红包" : "这次什么也没吃到");
        data.put("f_status", 2);
        data.put("f_minute", minutesLeft(r.user.uid, fid, path));
        data.put("isShared", player(r.user.uid).shared);
        return BackendServer.ok(data);
    }

    /**
     * A player's place on a board: {amount shown (fen), total shown (fen; the score on score boards), what the board ranks by}.
     * score/daren: best score; recharge: money put in; redpacket: money eaten; today/total: money eaten
     * from their meal by others today/in all; offi/offiTotal: money they ate from the official pot today/in all.
     */
    private long[] board(String uid, String type) {
        Player p = player(uid);
        long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
        long takenToday = 0, takenTotal = 0, offiToday = 0, offiTotal = 0;
        for (Play play : plays) {
            if (play.path.equals("v2") && play.fid.equals(uid)) {
                takenTotal += play.money;
                takenToday += play.time >= dayStart ? play.money : 0;
            } else if (play.path.equals("offi") && play.uid.equals(uid)) {
                offiTotal += play.money;
                offiToday += play.time >= dayStart ? play.money : 0;
            }
        }
        switch (type) {
            case "recharge": return new long[]{p.recharged, p.recharged, p.recharged};
            case "redpacket": return new long[]{p.eaten, p.eaten, p.eaten};
            case "today": return new long[]{takenToday, takenTotal, takenToday};
            case "total": return new long[]{takenTotal, takenTotal, takenTotal};
            case "offi": return new long[]{offiToday, offiTotal, offiToday};
            case "offiTotal": return new long[]{offiTotal, offiTotal, offiTotal};
            default: return new long[]{p.meal, p.bestScore, p.bestScore};
        }
    }

    private Play play(String fkey) {
        for (Play p : plays) {
            if (p.fkey.equals(fkey)) {
                return p;
            }
        }
        return null;
    }

    /** Minutes before uid may eat fid's meal again (the official pot counts as one meal). */
    private int minutesLeft(String uid, String fid, String path) {
        long last = 0;
        for (Play p : plays) {
            if (p.uid.equals(uid) && p.path.equals(path) && (path.equals("offi") || p.fid.equals(fid))) {
                last = Math.max(last, p.time);
            }
        }
        long left = last + COOL_MINUTES * 60000L - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 59999) / 60000) : 0;
    }

    private Map<String, Object> nyedData(Player p) {
        Map<String, Object> data = new HashMap<>();
        data.put("amount", p.meal);
        data.put("tmoney", p.recharged);
        data.put("rpTotal", p.eaten);
        data.put("totalmoney", offiPot);
        data.put("isShared", p.shared);
        return data;
    }

    /** Another player as the viewer sees them, as model.game.NyedFriend reads it. */
    private Map<String, Object> friend(String viewer, String uid) {
        return friend(viewer, uid, "v2");
    }

    /** status 1: the viewer may play now (a rich meal must have money left), else 2 with the minutes to wait. */
    private Map<String, Object> friend(String viewer, String uid, String path) {
        AccountApi.Account a = server.accounts.byUid(uid);
        Player p = player(uid);
        Map<String, Object> f = new HashMap<>();
        f.put("uid", uid);
        f.put("username", a == null ? "" : a.username);
        f.put("headurl", a == null ? "" : a.headurl);
        f.put("balance", p.meal);
        f.put("amount", p.recharged);
        f.put("rp_amount", p.eaten);
        f.put("score", p.bestScore);
        f.put("time", p.bestTime);
        int left = minutesLeft(viewer, uid, path);
        f.put("minute", left);
        f.put("status", left == 0 && (path.equals("offi") || p.meal > 0) ? 1 : 2);
        f.put("isFriend", a != null && server.friends.areFriends(server.accounts.byUid(viewer), a) ? 1 : 0);
        return f;
    }

    private List<Map<String, Object>> records(String uid, String path) {
        return playsWhere(p -> p.path.equals(path) && (uid.equals(p.uid) || uid.equals(p.fid)), uid);
    }

    /** Plays newest first, each under its eater, or, for the viewer's own plays, under whose meal it was (type 2). */
    private List<Map<String, Object>> playsWhere(java.util.function.Predicate<Play> which, String viewer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = plays.size() - 1; i >= 0; i--) {
            Play p = plays.get(i);
            if (which.test(p)) {
                boolean byEater = !p.uid.equals(viewer);
                AccountApi.Account a = server.accounts.byUid(byEater ? p.uid : p.fid);
                Map<String, Object> f = new HashMap<>();
                f.put("uid", byEater ? p.uid : p.fid);
                f.put("username", a == null ? "" : a.username);
                f.put("headurl", a == null ? "" : a.headurl);
                f.put("fkey", p.fkey);
                f.put("videourl", BackendServer.storage().fileUrl(p.fkey));
                f.put("thumburl", BackendServer.storage().fileUrl(p.fkey + "_img"));
                f.put("score", p.score);
                f.put("money", p.money);
                f.put("rp_amount", p.money);
                f.put("time", p.time);
                f.put("t", p.time / 1000);
                f.put("isEatoffi", p.path.equals("offi") ? 1 : 0);
                f.put("type", byEater ? 1 : 2);
                items.add(f);
            }
        }
        return items;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int from, Map<String, Object> data) {
        from = Math.min(Math.max(from, 0), all.size());
        int to = Math.min(from + PAGE, all.size());
        data.put("items", new ArrayList<>(all.subList(from, to)));
        data.put("ismore", to < all.size());
        data.put("lastindex", to);
        return data;
    }

    interface OtherHandler {
        Object handle(BackendServer.Request r, AccountApi.Account other);
    }

    private BackendServer.Handler withOther(OtherHandler handler) {
        return server.accounts.signedIn(r -> {
            AccountApi.Account o = server.accounts.byUid(r.get("fuid"));
            return o == null ? BackendServer.error(91007, "用户不存在") : handler.handle(r, o);
        });
    }
}
