/*
 * Stand-in backend, random chat (randomchat/*): the certification tags and each user's certification state
 * (3 not certified, 2 applied and waiting for review, 1 granted; the review is the operator's, done through
 * apply/grant here), the discover settings (online status 1 online / 2 offline, the last location pushed, in millionths of a degree),
 * matching (startMatch pairs two waiting online users, linkLine makes a meet of the pair, nextMatch/exitMatch/
 * closeChat end it), the meet history with ratings (support, unsupport, chili, tomato: one of each a user may
 * give per meet, counted for the user rated), reports, and the paid tag search settings (each tag costs coins from the wallet).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RandomChatApi {

    /** A certification tag as model.random.TagList reads it. */
    public static class Tag {
        public int id;
        public String name;
        public String icon;

        Tag(int id, String name) {
            this.id = id;
            this.name = name;
            this.icon = "https://static.app-backend.example/tag/" + id + ".png";
        }
    }

    /** A search tag as model.random.SearchWantTag reads it (ifcoin 0: free). */
    public static class SearchTag {
        public int id;
        public String name;
        public String icon;
        public int ifcoin;
        public int checked;
    }

    /** What one user has in random chat. */
    public static class Member {
        public int authStatus = 3;
        public final List<String> tagNames = new CopyOnWriteArrayList<>();
        public int onlineStatus = 2;
        public Long longitude;
        public Long latitude;
        public String matching;
        public String tags = "";
        public int searchPay = 1;
        public final List<String> reports = new CopyOnWriteArrayList<>();
    }

    /** A meet of two users, one history row for each. */
    public static class Meet {
        public final String sessionId;
        public final String a;
        public final String b;
        /** uid of the rater -> kinds given ("support", "unsupport", "chili", "tomato"). */
        public final Map<String, Set<String>> ratings = new ConcurrentHashMap<>();
        /** uids that took the meet off their history. */
        public final Set<String> deleted = ConcurrentHashMap.newKeySet();

        Meet(String sessionId, String a, String b) {
            this.sessionId = sessionId;
            this.a = a;
            this.b = b;
        }

        String other(String uid) {
            return uid.equals(a) ? b : a;
        }
    }

    static final String[] TAGS = {"学生", "白领", "医生", "教师", "程序员", "设计师", "摄影师", "模特", "歌手"};
    static final String INSTRUCTION = "认证标签会显示在你的资料和随机聊天中";
    static final String BENEFITS = "认证用户在随机聊天中优先匹配，并显示认证标签";

    private final BackendServer server;
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    public final Map<Integer, Meet> meets = new ConcurrentHashMap<>();
    private final AtomicInteger nextMeet = new AtomicInteger(1);

    RandomChatApi(BackendServer server) {
        this.server = server;
        AccountApi accounts = server.accounts;
        server.route("randomchat/applyAuth", accounts.signedIn(r -> {
            List<Tag> tags = new ArrayList<>();
            for (int i = 0; i < TAGS.length; i++) {
                tags.add(new Tag(i + 1, TAGS[i]));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("data", tags);
            return BackendServer.ok(data);
        }));
        server.route("randomchat/auditAuth", accounts.signedIn(r -> BackendServer.ok(toAuth(member(r.user.uid)))));
        server.route("randomchat/sucessAuth", accounts.signedIn(r -> {
            Member m = member(r.user.uid);
            return m.authStatus == 1 ? BackendServer.ok(toAuth(m)) : BackendServer.error(14001, "认证未通过");
        }));
        server.route("randomchat/toAuth", accounts.signedIn(r -> BackendServer.ok(Map.of("benefitsOfAuth", BENEFITS))));
        server.route("randomchat/discovery/querySettings", accounts.signedIn(r -> {
            Member m = member(r.user.uid);
            Map<String, Object> data = new HashMap<>();
            data.put("authStatus", m.authStatus);
            data.put("onlineStatus", m.onlineStatus);
            return BackendServer.ok(data);
        }));
        server.route("randomchat/settings/onlineStatus/update", accounts.signedIn(r -> {
            int status = r.getInt("onlineStatus", 0);
            if (status != 1 && status != 2) {
                return BackendServer.error(14002, "状态不正确");
            }
            member(r.user.uid).onlineStatus = status;
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("randomchat/settings/location/update", accounts.signedIn(r -> {
            Member m = member(r.user.uid);
            m.longitude = Long.parseLong(r.get("longitude"));
            m.latitude = Long.parseLong(r.get("latitude"));
            return BackendServer.ok(new HashMap<>());
        }));

        server.route("randomchat/startMatch", accounts.signedIn(r -> {
            Member me = member(r.user.uid);
            if (me.onlineStatus != 1) {
                return BackendServer.error(14003, "请先打开在线状态");
            }
            for (Map.Entry<String, Member> e : members.entrySet()) {
                Member o = e.getValue();
                if (!e.getKey().equals(r.user.uid) && o.onlineStatus == 1 && "".equals(o.matching)) {
                    o.matching = r.user.uid;
                    me.matching = e.getKey();
                    return BackendServer.ok(userInfo(e.getKey()));
                }
            }
            me.matching = "";
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("randomchat/getMatchUserInfo", withPartner((r, fuid) -> BackendServer.ok(userInfo(fuid))));
        server.route("randomchat/linkLine", withPartner((r, fuid) -> {
            if (!fuid.equals(member(r.user.uid).matching)) {
                return BackendServer.error(14006, "匹配已结束");
            }
            int id = nextMeet.getAndIncrement();
            Meet meet = new Meet("rc" + id, r.user.uid, fuid);
            meets.put(id, meet);
            return BackendServer.ok(Map.of("sessionId", meet.sessionId, "id", id));
        }));
        for (String path : new String[]{"randomchat/nextMatch", "randomchat/exitMatch", "randomchat/closeChat"}) {
            server.route(path, withPartner((r, fuid) -> {
                member(r.user.uid).matching = path.endsWith("nextMatch") ? "" : null;
                member(fuid).matching = null;
                return BackendServer.ok(new HashMap<>());
            }));
        }

        server.route("randomchat/randomChatLog/querry", accounts.signedIn(r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            meets.forEach((id, meet) -> {
                if ((meet.a.equals(r.user.uid) || meet.b.equals(r.user.uid)) && !meet.deleted.contains(r.user.uid)) {
                    rows.add(row(id, meet, r.user.uid));
                }
            });
            return BackendServer.ok(Map.of("userList", rows));
        }));
        server.route("randomchat/randomChatLog/del", accounts.signedIn(r -> {
            Meet meet = meets.get(r.getInt("id", 0));
            if (meet == null || !(meet.a.equals(r.user.uid) || meet.b.equals(r.user.uid))) {
                return BackendServer.error(14004, "记录不存在");
            }
            meet.deleted.add(r.user.uid);
            return BackendServer.ok(new HashMap<>());
        }));
        for (String kind : new String[]{"support", "unsupport", "chili", "tomato"}) {
            server.route("randomchat/randomChatLog/update/" + kind, accounts.signedIn(r -> {
                Meet meet = meetOf(r.user.uid, r.get("fuid"), r.get("sessionId"));
                if (meet == null) {
                    return BackendServer.error(14004, "记录不存在");
                }
                meet.ratings.computeIfAbsent(r.user.uid, k -> ConcurrentHashMap.newKeySet()).add(kind);
                return BackendServer.ok(new HashMap<>());
            }));
        }
        server.route("randomchat/tipoffs/save", accounts.signedIn(r -> {
            Member m = member(r.get("fuid"));
            m.reports.add(r.user.uid + ":" + r.get("content"));
            return BackendServer.ok(new HashMap<>());
        }));

        server.route("randomchat/searchPay", accounts.signedIn(r -> {
            Member m = member(r.user.uid);
            List<SearchTag> tags = new ArrayList<>();
            Set<String> chosen = Set.of(m.tags.split(","));
            for (int i = 0; i < TAGS.length; i++) {
                SearchTag t = new SearchTag();
                t.id = i + 1;
                t.name = TAGS[i];
                t.icon = "https://static.app-backend.example/tag/" + t.id + ".png";
                t.ifcoin = price(t.id);
                t.checked = chosen.contains(String.valueOf(t.id)) ? 1 : 0;
                tags.add(t);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("searchPay", m.searchPay);
            data.put("tags", tags);
            data.put("balance", server.wallets.wallet(r.user.uid).ifcoin);
            return BackendServer.ok(data);
        }));
        server.route("randomchat/submitSerach", accounts.signedIn(r -> {
            Member m = member(r.user.uid);
            String tags = r.get("tags") == null ? "" : r.get("tags");
            int cost = 0;
            for (String id : tags.split(",")) {
                cost += id.isEmpty() ? 0 : price(Integer.parseInt(id));
            }
            synchronized (server.wallets.wallet(r.user.uid)) {
                if (server.wallets.wallet(r.user.uid).ifcoin < cost) {
                    return BackendServer.error(14007, "余额不足");
                }
                server.wallets.moveCoins(r.user.uid, -cost, "随机聊天标签搜索");
            }
            m.tags = tags;
            m.searchPay = r.getInt("searchPay", m.searchPay);
            return BackendServer.ok(new HashMap<>());
        }));
    }

    /** Coins a search by this tag costs. */
    static int price(int tagId) {
        return tagId <= 3 ? 5 : 10;
    }

    public Member member(String uid) {
        return members.computeIfAbsent(uid, k -> new Member());
    }

    /** The operator's side: the user applies for these tags (review pending). */
    public void apply(String uid, String... tagNames) {
        Member m = member(uid);
        m.tagNames.clear();
        m.tagNames.addAll(List.of(tagNames));
        m.authStatus = 2;
    }

    /** The operator's side: the pending application is granted. */
    public void grant(String uid) {
        member(uid).authStatus = 1;
    }

    private static Map<String, Object> toAuth(Member m) {
        Map<String, Object> data = new HashMap<>();
        data.put("tagName", new ArrayList<>(m.tagNames));
        data.put("authInstruction", INSTRUCTION);
        return data;
    }

    private Map<String, Object> userInfo(String uid) {
        AccountApi.Account a = server.accounts.byUid(uid);
        Map<String, Object> data = new HashMap<>();
        data.put("fuid", uid);
        data.put("fname", a == null ? "" : a.username);
        data.put("headurl", a == null ? "" : a.headurl);
        data.put("tagName", new ArrayList<>(member(uid).tagNames));
        return data;
    }

    private Meet meetOf(String uid, String fuid, String sessionId) {
        for (Meet meet : meets.values()) {
            if (meet.sessionId.equals(sessionId) && (meet.a.equals(uid) && meet.b.equals(fuid) || meet.b.equals(uid) && meet.a.equals(fuid))) {
                return meet;
            }
        }
        return null;
    }

    private Map<String, Object> row(int id, Meet meet, String uid) {
        String fuid = meet.other(uid);
        Map<String, Integer> counts = new HashMap<>();
        for (Meet m : meets.values()) {
            if (m.a.equals(fuid) || m.b.equals(fuid)) {
                Set<String> given = m.ratings.getOrDefault(m.other(fuid), Set.of());
                for (String kind : given) {
                    counts.merge(kind, 1, Integer::sum);
                }
            }
        }
        Set<String> mine = meet.ratings.getOrDefault(uid, Set.of());
        AccountApi.Account a = server.accounts.byUid(fuid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("fuid", Integer.parseInt(fuid));
        row.put("sessionId", meet.sessionId);
        row.put("fname", a == null ? "" : a.username);
        row.put("headurl", a == null ? "" : a.headurl);
        row.put("supportCount", counts.getOrDefault("support", 0));
        row.put("unsupportCount", counts.getOrDefault("unsupport", 0));
        row.put("chiliCount", counts.getOrDefault("chili", 0));
        row.put("tomatoCount", counts.getOrDefault("tomato", 0));
        row.put("isSupport", mine.contains("support") ? 1 : 0);
        row.put("isUnsupport", mine.contains("unsupport") ? 1 : 0);
        row.put("isChili", mine.contains("chili") ? 1 : 0);
        row.put("isTomato", mine.contains("tomato") ? 1 : 0);
        return row;
    }

    interface PartnerHandler {
        Object handle(BackendServer.Request r, String fuid);
    }

    /** Wraps a handler that names the user matched with (fuid), who must be known. */
    private BackendServer.Handler withPartner(PartnerHandler handler) {
        return server.accounts.signedIn(r -> {
            String fuid = r.get("fuid");
            if (fuid == null || server.accounts.byUid(fuid) == null) {
                return BackendServer.error(14005, "用户不存在");
            }
            return handler.handle(r, fuid);
        });
    }
}
