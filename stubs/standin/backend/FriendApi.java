/*
 * Stand-in backend, friends: who is friends with whom (made by invite and iF codes at sign-in, and by the
 * friend requests here), the paged friend list (friend/myfriendlistpagev3) and the paged list of saved groups
 * (group/mysavegrouplist, kept by GroupApi), friend requests (plain, with a video or with a red packet: the
 * sender's paid frp order, credited to the wallet of whoever accepts), accepting, ignoring, one-way adds made
 * two-way, remarks, blocks, deleting, user search, the add-friend page (new requests and recommendations),
 * contacts upload (matched by phone number), profiles and the invite count (the invite link is ChatApi's).
 * The profile pictures' upload token (file/getimageuploadtoken, Qiniu, for the storage stand-in): once
 * stored, an avatar (imageid 1) becomes the user's headurl.
 *
 * Status of another user as the viewer sees them (the app's Friend.status): 1 nothing yet, 2 they asked me,
 * 3 I asked them, 4 friends both ways, 6 I blocked them, 7 they added me one-way, 10 I added them one-way.
 * A user whose "verify when added" switch is on (dealreqway 1) gets a request; otherwise an add is one-way.
 */
package standin.backend;

import com.google.gson.reflect.TypeToken;

import standin.storage.StorageServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FriendApi {

    /** Page size of the friend and group lists. */
    static final int PAGE = 50;

    /** A friend as the app's model.friends.Friend reads it. */
    public static class Friend {
        public String uid;
        public String username;
        public String headurl;
        public String sex;
        /** 4: friends both ways. */
        public int status = 4;
        public String remark;
        public int block;
        public int beblock;
        public boolean issend;
        public String source;
        public long money;
        public String orderId;
        public String video;
        public int sameFriendNum;
        public List<Friend> carelist;
    }

    /** A saved group as the app's model.friends.MyGroup reads it. */
    public static class Group {
        public String gid;
        public String name;
        public String gheadurl;
        public int groupsize;
        public boolean issave = true;
    }

    /** A friend request (or a one-way add) from one user to another, as model.friends.FriendVideoReqest reads it. */
    static class Request {
        String source;
        String orderId;
        long money;
        public String video;
        public String thumb;
        /** 1 once dealt with. */
        public int status;
        /** In seconds, as FriendRequestVideoActivity reads it. */
        public long ctime = System.currentTimeMillis() / 1000;
        boolean ignored;
    }

    private final BackendServer server;
    private final Map<String, Set<String>> friendsOf = new ConcurrentHashMap<>();
    /** Saved groups of each user (uid), kept by the groups part. */
    public final Map<String, List<Group>> savedGroups = new ConcurrentHashMap<>();
    /** to uid -> from uid -> request (or one-way add). */
    private final Map<String, Map<String, Request>> requestsTo = new ConcurrentHashMap<>();
    /** uid -> uids they added one-way. */
    private final Map<String, Set<String>> oneWay = new ConcurrentHashMap<>();
    /** frp orders already linked to a request. */
    private final Set<String> linked = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();
    /** uid -> uids taken off their recommendations. */
    private final Map<String, Set<String>> popped = new ConcurrentHashMap<>();
    /** uid -> phone numbers of their uploaded contacts, and those of them not on the app at the upload. */
    private final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> notJoined = new ConcurrentHashMap<>();

    FriendApi(BackendServer server) {
        this.server = server;
        server.route("friend/myfriendlistpagev3", server.accounts.signedIn(r -> {
            List<Friend> all = new ArrayList<>();
            for (String uid : friendsOf.getOrDefault(r.user.uid, Set.of())) {
                all.add(asFriendOf(r.user, server.accounts.byUid(uid)));
            }
            int from = Math.min(r.getInt("lastindex", 0), all.size());
            int to = Math.min(from + PAGE, all.size());
            Map<String, Object> data = new java.util.HashMap<>();
            data.put("normalitems", all.subList(from, to));
            data.put("ismore", to < all.size());
            data.put("lastindex", to);
            data.put("totalCount", all.size());
            return BackendServer.ok(data);
        }));
        server.route("group/mysavegrouplist", server.accounts.signedIn(r -> {
            List<Group> all = savedGroups.getOrDefault(r.user.uid, List.of());
            int from = Math.min(r.getInt("lastindex", 0), all.size());
            int to = Math.min(from + PAGE, all.size());
            Map<String, Object> data = new java.util.HashMap<>();
            data.put("items", new ArrayList<>(all.subList(from, to)));
            data.put("ismore", to < all.size());
            data.put("lastindex", to);
            return BackendServer.ok(data);
        }));

        for (String path : new String[]{"friend/addfriendv2", "friend/addfriendwithvideo", "friend/addfriendwithmoneyv1", "friend/scanQRAddFriend"}) {
            server.route(path, withOther((r, o) -> add(r, o, r.get("video"))));
        }
        server.route("friend/dealaddfriendreqv3", withOther((r, o) -> {
            Request q = requestsTo.getOrDefault(r.user.uid, Map.of()).get(o.uid);
            if (q == null || q.status == 1) {
                return BackendServer.error(3004, "好友请求不存在");
            }
            if (r.getInt("status", 1) == 1) {
                befriend(r.user, o);
            } else {
                q.ignored = true;
            }
            return BackendServer.ok(asFriendOf(r.user, o));
        }));
        server.route("friend/ignoreAddReq", withOther((r, o) -> {
            Request q = requestsTo.getOrDefault(r.user.uid, Map.of()).get(o.uid);
            if (q != null) {
                q.ignored = true;
            }
            return BackendServer.ok(new HashMap<>());
        }));
        for (String path : new String[]{"friend/changeOneWaytoTwoWayFriend", "friend/changeOneWaytoTwoWayFriendv1"}) {
            server.route(path, withOther((r, o) -> {
                int s = status(r.user, o);
                if (s != 7 && s != 2) {
                    return BackendServer.error(3005, "对方没有添加你");
                }
                befriend(r.user, o);
                return BackendServer.ok(new HashMap<>());
            }));
        }
        server.route("friend/getfriendinfov2", withOther((r, o) -> {
            Friend f = asFriendOf(r.user, o);
            if (Boolean.parseBoolean(r.get("hascare"))) {
                f.carelist = new ArrayList<>();
                for (String uid : friendsOf.getOrDefault(o.uid, Set.of())) {
                    f.carelist.add(asFriendOf(r.user, server.accounts.byUid(uid)));
                }
            }
            return BackendServer.ok(f);
        }));
        server.route("friend/getfriendallstatus", withOther((r, o) -> BackendServer.ok(asFriendOf(r.user, o))));
        server.route("friend/getAddReqDetails", withOther((r, o) -> {
            Request q = requestsTo.getOrDefault(r.user.uid, Map.of()).get(o.uid);
            return q == null ? BackendServer.error(3004, "好友请求不存在") : BackendServer.ok(q);
        }));
        server.route("friend/delfriend", withOther((r, o) -> {
            unlink(r.user.uid, o.uid);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/setremark", withOther((r, o) -> {
            remarks.computeIfAbsent(r.user.uid, k -> new ConcurrentHashMap<>()).put(o.uid, r.get("remark") == null ? "" : r.get("remark"));
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/blockfriend", withOther((r, o) -> {
            set(blocks, r.user.uid).add(o.uid);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/remblock", withOther((r, o) -> {
            set(blocks, r.user.uid).remove(o.uid);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/blocklist", server.accounts.signedIn(r -> {
            List<Friend> items = new ArrayList<>();
            for (String uid : set(blocks, r.user.uid)) {
                items.add(asFriendOf(r.user, server.accounts.byUid(uid)));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return BackendServer.ok(data);
        }));
        server.route("friend/searchuser", server.accounts.signedIn(r -> {
            String key = r.get("key") == null ? "" : r.get("key").trim();
            AccountApi.Account o = server.accounts.byUid(key);
            if (o == null) {
                o = server.accounts.byPhone(key);
            }
            if (o == null && !key.isEmpty()) {
                o = server.accounts.byIfcodeOrName(key);
            }
            return o == null ? BackendServer.error(3001, "用户不存在") : BackendServer.ok(asFriendOf(r.user, o));
        }));
        server.route("friend/reqaddlist", server.accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("items", newFriends(r.user));
            return BackendServer.ok(data);
        }));
        server.route("friend/toAddFriendViewV1", server.accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("newList", newFriends(r.user));
            data.put("recommendList", recommended(r.user));
            data.put("inviteMax", Integer.getInteger("backend.inviteMax", 10));
            data.put("alreadySum", invited(r.user));
            return BackendServer.ok(data);
        }));
        server.route("settings/systemSettings", server.accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("addfriendifcoin", Integer.getInteger("backend.addFriendIfcoin", 0));
            data.put("invNum", String.valueOf(invited(r.user)));
            return BackendServer.ok(data);
        }));
        server.route("friend/moreReqAddListV1", server.accounts.signedIn(r -> page(newFriends(r.user), r.getInt("page", 1))));
        server.route("friend/moreRecommendList", server.accounts.signedIn(r -> page(recommended(r.user), r.getInt("page", 1))));
        server.route("contacts/get_recommendv1", server.accounts.signedIn(r -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Friend f : recommended(r.user)) {
                Map<String, Object> card = new HashMap<>();
                card.put("u_info", f);
                card.put("sameFriendNum", f.sameFriendNum);
                cards.add(card);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("recommendList", cards);
            return BackendServer.ok(data);
        }));
        server.route("contacts/pop_recommend", withOther((r, o) -> {
            set(popped, r.user.uid).add(o.uid);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/upaddressbookv1", server.accounts.signedIn(r -> {
            List<Map<String, String>> book = BackendServer.gson.fromJson(r.get("phone_remark") == null ? "[]" : r.get("phone_remark"),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, String> entry : book) {
                String phone = entry.get("phone") == null ? "" : entry.get("phone").replaceAll("[^0-9]", "");
                if (phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11);
                }
                set(contacts, r.user.uid).add(phone);
                AccountApi.Account o = server.accounts.byPhone(phone);
                if (o == null) {
                    set(notJoined, r.user.uid).add(phone);
                }
                if (o != null && o != r.user) {
                    Map<String, Object> tel = telFriend(r.user, o);
                    tel.put("phone", entry.get("phone"));
                    tel.put("remark", entry.get("remark"));
                    items.add(tel);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return BackendServer.ok(data);
        }));
        server.route("friend/listNewUserOfAddressBook", server.accounts.signedIn(r -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (String phone : set(notJoined, r.user.uid)) {
                AccountApi.Account o = server.accounts.byPhone(phone);
                if (o != null && o != r.user && status(r.user, o) != 4) {
                    users.add(telFriend(r.user, o));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("userList", users);
            return BackendServer.ok(data);
        }));
        server.route("contacts/getInfos", server.accounts.signedIn(r -> {
            List<Friend> items = new ArrayList<>();
            for (String uid : (r.get("userids") == null ? "" : r.get("userids")).split(",")) {
                AccountApi.Account o = server.accounts.byUid(uid.trim());
                if (o != null) {
                    items.add(asFriendOf(r.user, o));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("normalitems", items);
            return BackendServer.ok(data);
        }));
        server.route("file/getimageuploadtoken", server.accounts.signedIn(r -> {
            AccountApi.Account user = r.user;
            boolean avatar = r.getInt("imageid", 0) == 1;
            StorageServer storage = BackendServer.storage();
            Map<String, Object> data = new HashMap<>();
            data.put("token", storage.issueQiniuToken("image", key -> {
                Map<String, Object> uploaded = new HashMap<>();
                uploaded.put("downloadUrl", storage.fileUrl(key));
                uploaded.put("modifytime", String.valueOf(System.currentTimeMillis()));
                if (avatar) {
                    user.headurl = storage.fileUrl(key);
                }
                return BackendServer.ok(uploaded);
            }));
            return BackendServer.ok(data);
        }));
        for (String path : new String[]{"friend/getMostCareMeFriend", "friend/moreMostCareMeFriend", "friend/getMostCareMePeople"}) {
            server.route(path, server.accounts.signedIn(r -> {
                AccountApi.Account page = r.get("pageuid") == null ? r.user : server.accounts.byUid(r.get("pageuid"));
                List<Friend> users = new ArrayList<>();
                if (page != null) {
                    for (String uid : friendsOf.getOrDefault(page.uid, Set.of())) {
                        users.add(asFriendOf(r.user, server.accounts.byUid(uid)));
                    }
                }
                Map<String, Object> data = new HashMap<>();
                data.put("userList", users);
                return BackendServer.ok(data);
            }));
        }
    }

    /** Makes two users friends both ways. */
    public void befriend(AccountApi.Account a, AccountApi.Account b) {
        friendsOf.computeIfAbsent(a.uid, k -> ConcurrentHashMap.newKeySet()).add(b.uid);
        friendsOf.computeIfAbsent(b.uid, k -> ConcurrentHashMap.newKeySet()).add(a.uid);
        set(oneWay, a.uid).remove(b.uid);
        set(oneWay, b.uid).remove(a.uid);
        for (AccountApi.Account to : new AccountApi.Account[]{a, b}) {
            Request q = requestsTo.getOrDefault(to.uid, Map.of()).get((to == a ? b : a).uid);
            if (q != null && q.status == 0 && q.money > 0) {
                // The red packet of the request goes to the one who took it.
                server.wallets.moveCash(to.uid, q.money, "收红包");
            }
            if (q != null) {
                q.status = 1;
            }
        }
    }

    public boolean areFriends(AccountApi.Account a, AccountApi.Account b) {
        return friendsOf.getOrDefault(a.uid, Set.of()).contains(b.uid);
    }

    /** Where other stands as user sees them (see the top of this file). */
    public int status(AccountApi.Account user, AccountApi.Account other) {
        if (set(blocks, user.uid).contains(other.uid)) {
            return 6;
        }
        if (areFriends(user, other)) {
            return 4;
        }
        if (set(oneWay, user.uid).contains(other.uid)) {
            return 10;
        }
        if (set(oneWay, other.uid).contains(user.uid)) {
            return 7;
        }
        Request mine = requestsTo.getOrDefault(other.uid, Map.of()).get(user.uid);
        if (mine != null && mine.status == 0) {
            return 3;
        }
        Request theirs = requestsTo.getOrDefault(user.uid, Map.of()).get(other.uid);
        return theirs != null && theirs.status == 0 && !theirs.ignored ? 2 : 1;
    }

    /** other as user sees them in a friend list. */
    Friend asFriendOf(AccountApi.Account user, AccountApi.Account other) {
        Friend f = new Friend();
        f.uid = other.uid;
        f.username = other.username;
        f.headurl = other.headurl;
        f.sex = String.valueOf(other.sex);
        f.status = status(user, other);
        f.remark = remarks.getOrDefault(user.uid, Map.of()).get(other.uid);
        f.block = set(blocks, user.uid).contains(other.uid) ? 1 : 0;
        f.beblock = set(blocks, other.uid).contains(user.uid) ? 1 : 0;
        Request mine = requestsTo.getOrDefault(other.uid, Map.of()).get(user.uid);
        f.issend = mine != null && mine.status == 0 && mine.money > 0;
        Request theirs = requestsTo.getOrDefault(user.uid, Map.of()).get(other.uid);
        if (theirs != null) {
            f.source = theirs.source;
            f.money = theirs.money;
            f.orderId = theirs.orderId;
            f.video = theirs.video;
        }
        Set<String> common = new java.util.HashSet<>(friendsOf.getOrDefault(user.uid, Set.of()));
        common.retainAll(friendsOf.getOrDefault(other.uid, Set.of()));
        f.sameFriendNum = common.size();
        return f;
    }

    /** A friend-request video ended for o (longvideo/notifyend): made a request carrying it, as the video form does. */
    public void videoRequest(BackendServer.Request r, AccountApi.Account o, String video) {
        if (!areFriends(r.user, o)) {
            add(r, o, video);
        }
    }

    /** friend/addfriendv2 and its video, red-packet and QR code forms: reply ItemData{status, items: the friend}. */
    private Object add(BackendServer.Request r, AccountApi.Account o, String video) {
        if (o == r.user) {
            return BackendServer.error(3002, "不能添加自己");
        }
        if (set(blocks, o.uid).contains(r.user.uid)) {
            return BackendServer.error(3003, "对方拒绝了你的好友请求");
        }
        int s = status(r.user, o);
        if (s == 2 || s == 7 || r.path.equals("friend/scanQRAddFriend")) {
            befriend(r.user, o);
        } else if (s != 4 && s != 10) {
            Request q = new Request();
            q.source = r.get("source");
            q.video = video;
            q.thumb = r.get("thumb");
            q.orderId = r.get("orderId");
            // A red packet: the requester's paid friend-red-packet (frp) order; addfriendwithvideo names none, so
            // it is the paid frp order of this payer to this receiver that no request has taken yet.
            if (q.orderId == null) {
                for (WalletApi.Order p : server.wallets.orders.values()) {
                    if (p.paid && "frp".equals(p.bizType) && p.uid.equals(r.user.uid) && o.uid.equals(p.bizId) && linked.add(p.orderId)) {
                        q.orderId = p.orderId;
                        break;
                    }
                }
            }
            WalletApi.Order order = q.orderId == null ? null : server.wallets.orders.get(q.orderId);
            q.money = order != null && order.paid && "frp".equals(order.bizType) && order.uid.equals(r.user.uid) ? order.amount : 0;
            requestsTo.computeIfAbsent(o.uid, k -> new ConcurrentHashMap<>()).put(r.user.uid, q);
            if (o.dealreqway != 1) {
                set(oneWay, r.user.uid).add(o.uid);
            }
        }
        Friend f = asFriendOf(r.user, o);
        Map<String, Object> data = new HashMap<>();
        data.put("status", f.status);
        data.put("items", f);
        return BackendServer.ok(data);
    }

    /** Requests and one-way adds to user not yet dealt with, newest first. */
    private List<Friend> newFriends(AccountApi.Account user) {
        List<Map.Entry<String, Request>> reqs = new ArrayList<>(requestsTo.getOrDefault(user.uid, Map.of()).entrySet());
        reqs.sort((a, b) -> Long.compare(b.getValue().ctime, a.getValue().ctime));
        List<Friend> list = new ArrayList<>();
        for (Map.Entry<String, Request> e : reqs) {
            if (!e.getValue().ignored) {
                list.add(asFriendOf(user, server.accounts.byUid(e.getKey())));
            }
        }
        return list;
    }

    /** Friends of friends and users among one's contacts, not yet related and not taken off. */
    private List<Friend> recommended(AccountApi.Account user) {
        Map<String, AccountApi.Account> found = new LinkedHashMap<>();
        for (String f : friendsOf.getOrDefault(user.uid, Set.of())) {
            for (String ff : friendsOf.getOrDefault(f, Set.of())) {
                found.put(ff, server.accounts.byUid(ff));
            }
        }
        for (String phone : set(contacts, user.uid)) {
            AccountApi.Account a = server.accounts.byPhone(phone);
            if (a != null) {
                found.put(a.uid, a);
            }
        }
        List<Friend> list = new ArrayList<>();
        for (AccountApi.Account a : found.values()) {
            if (a != null && a != user && !set(popped, user.uid).contains(a.uid) && status(user, a) == 1) {
                Friend f = asFriendOf(user, a);
                f.source = set(contacts, user.uid).contains(a.phone) ? "6" : "1";
                list.add(f);
            }
        }
        return list;
    }

    /** Friends who signed up with user's invite code. */
    private int invited(AccountApi.Account user) {
        int invited = 0;
        for (String uid : friendsOf.getOrDefault(user.uid, Set.of())) {
            if (user.myincode != null && user.myincode.equals(server.accounts.byUid(uid).fincode)) {
                invited++;
            }
        }
        return invited;
    }

    private static Map<String, Object> page(List<Friend> all, int page) {
        int from = Math.min(Math.max(page - 1, 0) * PAGE, all.size());
        int to = Math.min(from + PAGE, all.size());
        Map<String, Object> data = new HashMap<>();
        data.put("itemList", new ArrayList<>(all.subList(from, to)));
        data.put("ismore", to < all.size());
        return BackendServer.ok(data);
    }

    private Map<String, Object> telFriend(AccountApi.Account user, AccountApi.Account o) {
        Friend f = asFriendOf(user, o);
        Map<String, Object> tel = new HashMap<>();
        tel.put("uid", f.uid);
        tel.put("username", f.username);
        tel.put("headurl", f.headurl);
        tel.put("phone", o.phone);
        tel.put("status", f.status);
        return tel;
    }

    private void unlink(String a, String b) {
        set(friendsOf, a).remove(b);
        set(friendsOf, b).remove(a);
        set(oneWay, a).remove(b);
        set(oneWay, b).remove(a);
        requestsTo.getOrDefault(a, new HashMap<>()).remove(b);
        requestsTo.getOrDefault(b, new HashMap<>()).remove(a);
    }

    private static Set<String> set(Map<String, Set<String>> of, String uid) {
        return of.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    interface OtherHandler {
        Object handle(BackendServer.Request r, AccountApi.Account other);
    }

    /** A signed-in request about another user, named by fuid. */
    private BackendServer.Handler withOther(OtherHandler handler) {
        return server.accounts.signedIn(r -> {
            AccountApi.Account o = server.accounts.byUid(r.get("fuid"));
            return o == null ? BackendServer.error(3001, "用户不存在") : handler.handle(r, o);
        });
    }
}
