/*
 * Stand-in backend, friend circle (the fc/* paths of the app's FcService): posts (fc/sendfriend: a long video when
 * its upload stored a play list, seen by whom its vv names), the feed of one's own and one's friends' posts
 * (fc/fclist, paged by post id), a user's posts (fc/personalpage), a post
 * (fc/fcinfo), rewarding it with iF coins (fc/getfcreward, 97004 when short), its share page (fc/getshareurl, served at h5/fc.html), its comments
 * (fc/commentlist, fc/sendcomment), deleting one's own post (fc/delfcmsg, friendcircle/delfriendcircle), taking a post off one's feed
 * (fc/cancelmsg), collecting posts (fc/collectfcvideo, fc/collectfclist), topics (fc/topiclist, hottopiclist,
 * discovertopic, searchtopic), a topic's posts (fc/topicmsglist, paged by page number) and collecting topics
 * (fc/collecttopic, fc/collecttopiclist), recommended posters (fc/recommendstar, grouped in fc/starmore) and a post's
 * play resources (fc/videoplaylist: the effect gifts put on it, with their zips in the storage stand-in). Gifts on a
 * post: the catalogue (ifgift/getCategorys, ifgift/getSubCategorys, ifgift/getFcPlayResource, the gift files in the
 * storage stand-in), effect gifts made in the gift editor (longvideo/getUploadPlayToken: a token of the
 * storage stand-in's own store whose callback pays the gifts from the sender's iF coins to the poster's received gifts, 97004 when short, 69701 when a
 * sticker was already put on the post, and puts them on it) and who paid which kind on a post (fc/videoplaypayinfo:
 * rewards, red packets, effect gifts); a
 * post carries the paid red packet put on it (fcrep). Schools: search by name or place (school/search, school/location),
 * setting one's school once in three months (school/update, school/confirmUpdate), a school's posts (fc/topicmsglist
 * type 3) and topics (fc/schooltopiclist). Comments and rewards are told to the poster through the IM stand-in (69, 68).
 * Topics, gifts and schools are made by the operator (addTopic, addGift, addSchool); a video published under a topic
 * names it (publish).
 * JSON names are those of the app's model.friendcircle.FcInfo, FcComment, model.TopicInfo and TopicListInfo.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class FcApi {

    /** Page size of the feed, the comments and a topic's posts. */
    static final int PAGE = 10;
    /** Page size of the topic lists (the app counts 20 as a full page). */
    static final int TOPIC_PAGE = 20;

    /** A post as the app's FcInfo reads it. */
    public static class Post {
        public long _id;
        public String uid;
        public String username;
        public String headurl;
        public int status;
        public long cts;
        public String videourl;
        public String videokey;
        public String thumburl;
        /** 1 for a long video (its HLS play list in the store, played by videokey), 0 for a short one. */
        public int videoType;
        /** Who may see it (vv of fc/sendfriend): 0 everyone, 1 the poster's friends, 2 the poster alone. */
        public transient int vv;
        public int browses;
        public int topicid;
        public String topicname;
        public String schoolId;
        public String schoolName;
        public boolean msgcollect;
        public long total_tcomment;
        public boolean iscommentmore;
        public List<Comment> tcommentlist;
        public List<Reward> rewardlist;
        public int total_reward;
        public boolean isreward;
        public Rep fcrep;
    }

    /** The red packet put on a post, as the app's FcRep reads it. */
    public static class Rep {
        public String packetId;
        public String payuid;
        public String username;
        public String headurl;
        public String activeStatus;
        public long expire;
        public boolean receive;
    }

    /**
     * A gift of the catalogue as the app's GiftInfo reads it: a kind (num) with its groups in sublist, each
     * group holding the gifts with their resource url.
     */
    public static class Gift {
        public String giftId;
        public String num;
        public String name;
        public String url;
        public String icon;
        public String iconDisabled;
        public int price;
        public int diamond;
        /** A label's text colour. */
        public String fontcolor;
        public int status = 1;
        public int unfstatus = 1;
        public long timestamp;
        public List<Gift> sublist;
    }

    /** A reward of iF coins on a post, as the app's FcReward reads it. */
    public static class Reward {
        public long _id;
        public long msg_id;
        public String uid;
        public String username;
        public String headurl;
        public long cts;
        public int type;
        public String content;
        public long ifcoin;
    }

    /** A comment as the app's FcComment reads it. */
    public static class Comment {
        public long _id;
        public long msg_id;
        public String msg_uid;
        public String uid;
        public String username;
        public String headurl;
        public String content;
        public int type = 1;
        public long cts;
        public String atuid;
        public String atusername;
        public String mentionuid;
    }

    /** A topic as the app's TopicInfo reads it. */
    public static class Topic {
        public String id;
        public String name;
        public int type;
        public String thumb;
        public int fcCount;
        public int isBanner;
    }

    /** A school as the app's SchoolInfo reads it, with where it is. */
    public static class School {
        public String schoolId;
        public String schoolName;
        transient double lat, lon;
    }

    /** The comment fields the app sends as JSON (FcCommentParams). */
    static class CommentParams {
        long msg_id;
        String uid;
        String content;
        String atuid;
        String atusername;
        String mentionuid;
    }

    private final BackendServer server;
    private final AtomicLong nextId = new AtomicLong(1);
    /** Feed pages served (fc/fclist). */
    public final AtomicLong feedPages = new AtomicLong();
    /** Posts, newest last. */
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    /** post id -> comments, oldest first. */
    public final Map<Long, List<Comment>> comments = new ConcurrentHashMap<>();
    /** post id -> rewards, oldest first. */
    public final Map<Long, List<Reward>> rewards = new ConcurrentHashMap<>();
    public final List<Topic> topics = new CopyOnWriteArrayList<>();
    /** uid -> ids of the posts they collected / took off their feed. */
    public final Map<String, Set<Long>> collectedPosts = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> hidden = new ConcurrentHashMap<>();
    /** Post id -> the effect gifts put on it (num, giftId, uid, the uploaded zip's key). */
    public final Map<Long, List<Map<String, String>>> effects = new ConcurrentHashMap<>();
    /** The gift catalogue (ifgift/getCategorys), made by the operator (addGift). */
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    /** Schools (made by the operator, addSchool); uid -> the user's school and when it was last set (ms). */
    public final List<School> schools = new CopyOnWriteArrayList<>();
    public final Map<String, School> userSchools = new ConcurrentHashMap<>();
    public final Map<String, Long> schoolSet = new ConcurrentHashMap<>();
    /** A user may change the school once in three months. */
    static final long SCHOOL_CHANGE_MS = 90L * 24 * 3600 * 1000;
    /** uid -> ids of the topics they collected. */
    public final Map<String, Set<String>> collectedTopics = new ConcurrentHashMap<>();

    FcApi(BackendServer server) {
        this.server = server;
        server.route("fc/sendfriend", server.accounts.signedIn(r -> {
            String key = r.get("videokey");
            if (key == null || key.isEmpty()) {
                return BackendServer.error(1, "没有视频");
            }
            Post p = publish(r.user, key, r.get("thumbkey"), r.get("topicid"));
            p.vv = r.getInt("vv", 0);
            return BackendServer.ok(view(r.user, p));
        }));
        server.route("fc/fclist", server.accounts.signedIn(r -> {
            feedPages.incrementAndGet();
            return postPage(r, "morderby", p -> canSee(r.user, p) && !set(hidden, r.user.uid).contains(p._id));
        }));
        server.route("fc/personalpage", server.accounts.signedIn(r -> postPage(r, "lastmsgid", p -> p.uid.equals(r.get("pageuid")) && (p.vv == 0 || canSee(r.user, p)))));
        server.route("fc/getshareurl", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://" + BackendServer.host() + ":" + Integer.getInteger("backend.port", 443) + "/h5/fc.html?msgid=" + p._id);
            data.put("title", server.accounts.byUid(p.uid).username + "的视频");
            data.put("desc", p.topicname == null ? "" : "#" + p.topicname);
            return BackendServer.ok(data);
        }));
        server.route("h5/fc.html", r -> {
            Post p = post(r.get("msgid"));
            return new BackendServer.Page("text/html; charset=utf-8", p == null ? "<p>该内容已被删除</p>"
                    : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><video controls src=\"" + p.videourl + "\"></video></body></html>\n");
        });
        server.route("fc/collectfclist", server.accounts.signedIn(r -> postPage(r, "morderby", p -> set(collectedPosts, r.user.uid).contains(p._id))));
        server.route("fc/fcinfo", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            p.browses++;
            return BackendServer.ok(view(r.user, p));
        }));
        server.route("fc/commentlist", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            List<Comment> all = new ArrayList<>(comments.getOrDefault(p._id, List.of()));
            java.util.Collections.reverse(all);
            long from = Long.parseLong(r.params.getOrDefault("morderby", "0"));
            List<Comment> items = new ArrayList<>();
            for (Comment c : all) {
                if ((from == 0 || c._id < from) && items.size() < PAGE) {
                    items.add(c);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            data.put("morderby", items.isEmpty() ? from : items.get(items.size() - 1)._id);
            data.put("ismore", !items.isEmpty() && items.get(items.size() - 1) != all.get(all.size() - 1));
            data.put("total_tcomment", all.size());
            return BackendServer.ok(data);
        }));
        server.route("fc/sendcomment", server.accounts.signedIn(r -> {
            CommentParams params = BackendServer.gson.fromJson(r.body, CommentParams.class);
            Post p = params == null ? null : post(String.valueOf(params.msg_id));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            if (params.content == null || params.content.trim().isEmpty()) {
                return BackendServer.error(1, "评论不能为空");
            }
            Comment c = new Comment();
            c._id = nextId.getAndIncrement();
            c.msg_id = p._id;
            c.msg_uid = p.uid;
            c.uid = r.user.uid;
            c.username = r.user.username;
            c.headurl = r.user.headurl;
            c.content = params.content;
            c.atuid = params.atuid;
            c.atusername = params.atusername;
            c.mentionuid = params.mentionuid;
            c.cts = System.currentTimeMillis() / 1000;
            comments.computeIfAbsent(p._id, k -> new CopyOnWriteArrayList<>()).add(c);
            if (!p.uid.equals(r.user.uid)) {
                com.sankuai.xm.proto.im.custom.PIMCustomCommentfcircle notice = new com.sankuai.xm.proto.im.custom.PIMCustomCommentfcircle();
                notice.fcThumbUrl = p.thumburl;
                notice.username = r.user.username;
                notice.content = c.content;
                notice.fcid = p._id;
                notice.uid = Long.parseLong(r.user.uid);
                notice.cts = c.cts;
                notify(p.uid, 69, notice.marshall());
            }
            return BackendServer.ok(c);
        }));
        for (String path : new String[]{"fc/delfcmsg", "friendcircle/delfriendcircle"}) {
            server.route(path, server.accounts.signedIn(r -> {
                Post p = post(r.get("msgid"));
                if (p == null || !p.uid.equals(r.user.uid)) {
                    return BackendServer.error(1, "该内容已被删除");
                }
                posts.remove(p);
                comments.remove(p._id);
                return BackendServer.ok(new HashMap<>());
            }));
        }
        server.route("fc/cancelmsg", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            set(hidden, r.user.uid).add(p._id);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("fc/collectfcvideo", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            // iscollect names the state before: 1 (collected) cancels, 0 collects.
            if (r.getInt("iscollect", 0) == 1) {
                set(collectedPosts, r.user.uid).remove(p._id);
            } else {
                set(collectedPosts, r.user.uid).add(p._id);
            }
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("fc/collecttopic", server.accounts.signedIn(r -> {
            // Type 3 collects a school's page (FcSchoolActivity).
            String id = r.getInt("type", 0) == 3 ? (school(r.get("topicid")) == null ? null : r.get("topicid"))
                    : (topic(r.get("topicid")) == null ? null : r.get("topicid"));
            if (id == null) {
                return BackendServer.error(1, "话题不存在");
            }
            Set<String> mine = collectedTopics.computeIfAbsent(r.user.uid, k -> ConcurrentHashMap.newKeySet());
            if (r.getInt("optype", 0) == 0) {
                mine.add(id);
            } else {
                mine.remove(id);
            }
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("fc/collecttopiclist", server.accounts.signedIn(r -> topicPage(r.getInt("page", 1),
                t -> collectedTopics.getOrDefault(r.user.uid, Set.of()).contains(t.id))));
        server.route("fc/topiclist", r -> topicPage(r.getInt("page", 1), named(r.get("keyword"))));
        server.route("fc/discovertopic", r -> topicPage(r.getInt("page", 1), t -> true));
        server.route("fc/searchtopic", r -> topicPage(1, named(r.get("keyword"))));
        server.route("fc/hottopiclist", r -> {
            List<Topic> hot = new ArrayList<>(topics);
            hot.sort((a, b) -> b.fcCount - a.fcCount);
            Map<String, Object> data = new HashMap<>();
            data.put("topiclist", hot.subList(0, Math.min(TOPIC_PAGE, hot.size())));
            data.put("ismore", false);
            return BackendServer.ok(data);
        });
        server.route("fc/topicmsglist", server.accounts.signedIn(r -> {
            // Type 3 names a school (TopicInfo.isSchoolType): the posts of its students.
            boolean school = r.getInt("type", 0) == 3;
            Topic t = school ? null : topic(r.get("topicid"));
            if (t == null && !(school && school(r.get("topicid")) != null)) {
                return BackendServer.error(1, "话题不存在");
            }
            String id = school ? r.get("topicid") : t.id;
            List<Object> all = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                Post p = posts.get(i);
                if ((school ? id.equals(p.schoolId) : String.valueOf(p.topicid).equals(id)) && (p.vv == 0 || canSee(r.user, p))) {
                    all.add(view(r.user, p));
                }
            }
            int page = Integer.parseInt(r.params.getOrDefault("morderby", "0"));
            int from = Math.min(page * PAGE, all.size()), to = Math.min(from + PAGE, all.size());
            Map<String, Object> data = new HashMap<>();
            data.put("items", all.subList(from, to));
            data.put("morderby", page + 1);
            data.put("ismore", to < all.size());
            data.put("isCollect", collectedTopics.getOrDefault(r.user.uid, Set.of()).contains(id) ? 1 : 0);
            return BackendServer.ok(data);
        }));
        server.route("fc/schooltopiclist", server.accounts.signedIn(r -> {
            School school = school(r.get("schoolid"));
            if (school == null) {
                return BackendServer.error(1, "学校不存在");
            }
            // The school's topics: those its students posted under, by page number (morderby).
            List<Topic> all = new ArrayList<>();
            for (Post p : posts) {
                Topic t = topic(String.valueOf(p.topicid));
                if (school.schoolId.equals(p.schoolId) && t != null && !all.contains(t)) {
                    all.add(t);
                }
            }
            int page = Integer.parseInt(r.params.getOrDefault("morderby", "0"));
            int from = Math.min(page * TOPIC_PAGE, all.size()), to = Math.min(from + TOPIC_PAGE, all.size());
            Map<String, Object> data = new HashMap<>();
            data.put("items", all.subList(from, to));
            data.put("morderby", page + 1);
            data.put("ismore", to < all.size());
            data.put("isCollect", collectedTopics.getOrDefault(r.user.uid, Set.of()).contains(school.schoolId) ? 1 : 0);
            return BackendServer.ok(data);
        }));
        server.route("school/search", server.accounts.signedIn(r -> {
            String key = r.params.getOrDefault("searchKey", "");
            List<School> rows = new ArrayList<>();
            for (School s : schools) {
                if (!key.isEmpty() && s.schoolName.contains(key)) {
                    rows.add(s);
                }
            }
            return BackendServer.ok(Map.of("rows", rows));
        }));
        server.route("school/location", server.accounts.signedIn(r -> {
            double lat = Double.parseDouble(r.params.getOrDefault("lat", "0")), lon = Double.parseDouble(r.params.getOrDefault("lon", "0"));
            // Schools within about 5 km, nearest first.
            List<School> rows = new ArrayList<>();
            for (School s : schools) {
                if (distance(s, lat, lon) < 0.05) {
                    rows.add(s);
                }
            }
            rows.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
            return BackendServer.ok(Map.of("rows", rows));
        }));
        server.route("school/confirmUpdate", server.accounts.signedIn(r -> BackendServer.ok(Map.of("enableUpdate", canChangeSchool(r.user) ? 1 : 0))));
        server.route("school/update", server.accounts.signedIn(r -> {
            School s = school(r.get("id"));
            if (s == null) {
                return BackendServer.error(1, "学校不存在");
            }
            if (!canChangeSchool(r.user)) {
                return BackendServer.error(1, "3个月仅可修改一次");
            }
            userSchools.put(r.user.uid, s);
            schoolSet.put(r.user.uid, System.currentTimeMillis());
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("fc/recommendstar", server.accounts.signedIn(r -> {
            Map<String, Map<String, String>> stars = new java.util.LinkedHashMap<>();
            for (Post p : posts) {
                if (!p.uid.equals(r.user.uid) && server.friends.asFriendOf(r.user, server.accounts.byUid(p.uid)).status != 4) {
                    AccountApi.Account a = server.accounts.byUid(p.uid);
                    stars.put(a.uid, Map.of("uid", a.uid, "username", a.username, "headurl", a.headurl));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", new ArrayList<>(stars.values()));
            return BackendServer.ok(data);
        }));
        server.route("fc/starmore", server.accounts.signedIn(r -> {
            // One group of posters who are not the user's friends, those with the most posts first.
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (Post p : posts) {
                if (!p.uid.equals(r.user.uid) && server.friends.asFriendOf(r.user, server.accounts.byUid(p.uid)).status != 4) {
                    counts.merge(p.uid, 1, Integer::sum);
                }
            }
            List<Map<String, String>> members = new ArrayList<>();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                AccountApi.Account a = server.accounts.byUid(e.getKey());
                members.add(Map.of("uid", a.uid, "username", a.username, "headurl", a.headurl));
            });
            List<Map<String, Object>> items = new ArrayList<>();
            if (!members.isEmpty()) {
                items.add(Map.of("name", "推荐达人", "members", members));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return BackendServer.ok(data);
        }));
        server.route("fc/getfcreward", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null || !p.uid.equals(r.get("fuid"))) {
                return BackendServer.error(1, "该内容已被删除");
            }
            int amount = r.getInt("amount", 0);
            if (amount <= 0) {
                return BackendServer.error(1, "打赏金额不正确");
            }
            WalletApi.Wallet w = server.wallets.wallet(r.user.uid);
            synchronized (w) {
                if (w.ifcoin < amount) {
                    return BackendServer.error(97004, "iF币不足");
                }
                server.wallets.moveCoins(r.user.uid, -amount, "打赏");
            }
            server.wallets.moveCoins(p.uid, amount, "收到打赏");
            Reward reward = new Reward();
            reward._id = nextId.getAndIncrement();
            reward.msg_id = p._id;
            reward.uid = r.user.uid;
            reward.username = r.user.username;
            reward.headurl = r.user.headurl;
            reward.cts = System.currentTimeMillis() / 1000;
            reward.type = 2;
            reward.content = "打赏了" + amount + "iF币";
            reward.ifcoin = server.wallets.wallet(r.user.uid).ifcoin;
            rewards.computeIfAbsent(p._id, k -> new CopyOnWriteArrayList<>()).add(reward);
            com.sankuai.xm.proto.im.custom.PIMCustomRewardfcircle notice = new com.sankuai.xm.proto.im.custom.PIMCustomRewardfcircle();
            notice.fcThumbUrl = p.thumburl;
            notice.username = r.user.username;
            notice.content = reward.content;
            notice.fcid = p._id;
            notice.uid = Long.parseLong(r.user.uid);
            notice.money = amount;
            notice.cts = reward.cts;
            notify(p.uid, 68, notice.marshall());
            return BackendServer.ok(reward);
        }));
        server.route("ifgift/getCategorys", r -> {
            List<Gift> items = new ArrayList<>();
            for (Gift g : gifts) {
                Gift kind = BackendServer.gson.fromJson(BackendServer.gson.toJson(g), Gift.class);
                kind.sublist = null;
                items.add(kind);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return BackendServer.ok(data);
        });
        server.route("ifgift/getSubCategorys", server.accounts.signedIn(r -> {
            Gift kind = null;
            for (Gift g : gifts) {
                if (g.giftId.equals(r.get("aid"))) {
                    kind = g;
                }
            }
            if (kind == null) {
                return BackendServer.error(1, "礼物不存在");
            }
            WalletApi.Wallet w = server.wallets.wallet(r.user.uid);
            Map<String, Object> data = new HashMap<>();
            data.put("items", kind.sublist == null ? List.of() : kind.sublist);
            data.put("ifcoin", w.ifcoin);
            data.put("diamond", w.ifgift);
            return BackendServer.ok(data);
        }));
        server.route("longvideo/getUploadPlayToken", r -> {
            standin.storage.StorageServer store;
            try {
                store = standin.storage.StorageServer.start();
            } catch (java.io.IOException e) {
                return BackendServer.error(500, e.getMessage());
            }
            Map<String, String> token = new HashMap<>();
            token.put("token", store.issueToken(fields -> putEffect(r.user, fields)));
            token.put("upurl", store.ifUploadUrl());
            return BackendServer.ok(Map.of("hulu", token));
        });
        server.route("fc/videoplaypayinfo", server.accounts.signedIn(r -> {
            Post p = post(r.get("topicid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            // num -> who paid that kind of gift on the post: rewards (dashang) and red packets (fchongbao).
            Map<String, List<Map<String, String>>> data = new HashMap<>();
            for (String num : r.params.getOrDefault("numgroup", "").split(",")) {
                List<Map<String, String>> payers = new ArrayList<>();
                if (num.equals("dashang")) {
                    for (Reward w : rewards.getOrDefault(p._id, List.of())) {
                        payers.add(payer(w.uid, num));
                    }
                } else if (num.equals("fchongbao") && rep(r.user, p) != null) {
                    payers.add(payer(rep(r.user, p).payuid, num));
                } else {
                    for (Map<String, String> e : effects.getOrDefault(p._id, List.of())) {
                        if (e.get("num").equals(num)) {
                            payers.add(payer(e.get("uid"), e.get("giftId")));
                        }
                    }
                }
                if (!payers.isEmpty()) {
                    data.put(num, payers);
                }
            }
            return BackendServer.ok(data);
        }));
        server.route("fc/videoplaylist", server.accounts.signedIn(r -> {
            Post p = post(r.get("msgid"));
            if (p == null) {
                return BackendServer.error(1, "该内容已被删除");
            }
            // The effects put on the post, each with its zip in the store; ids are msgid<<16 | index.
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> e : effects.getOrDefault(p._id, List.of())) {
                Map<String, Object> info = new HashMap<>();
                info.put("_id", p._id << 16 | list.size());
                info.put("msgid", p._id);
                info.put("num", e.get("num"));
                info.put("giftids", e.get("giftId"));
                info.put("uid", e.get("uid"));
                info.put("zipkey", e.get("key"));
                info.put("zipUrl", standin.storage.StorageServer.get().fileUrl(e.get("key")));
                list.add(info);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("msgid", p._id);
            data.put("videoPlayList", list);
            return BackendServer.ok(data);
        }));
        server.route("ifgift/getFcPlayResource", server.accounts.signedIn(r -> {
            // The gifts (with the url of their resource) an effect's playback draws.
            List<Gift> items = new ArrayList<>();
            for (String id : r.params.getOrDefault("ids", "").split(",")) {
                Gift g = gift(gifts, id);
                if (g != null) {
                    items.add(g);
                }
            }
            return BackendServer.ok(Map.of("items", items));
        }));
    }

    /**
     * Adds a post of the user's (fc/sendfriend, under the topic it names, if any).
     */
    public Post publish(AccountApi.Account user, String videoKey, String thumbKey, String topicId) {
        Post p = new Post();
        p._id = nextId.getAndIncrement();
        p.uid = user.uid;
        p.cts = System.currentTimeMillis() / 1000;
        p.videokey = videoKey;
        // the video host serves what the store holds: a short video's file, or a long one's play list and segments
        p.videoType = stored(videoKey + "/" + videoKey + ".m3u8") ? 1 : 0;
        p.videourl = "https://video.app-backend.example/" + (p.videoType == 1 ? videoKey + "/" + videoKey + ".m3u8" : videoKey);
        // the cover the upload stored under thumbkey; none when it stored none (a long video's upload makes none)
        p.thumburl = thumbKey != null && stored(thumbKey) ? "https://video.app-backend.example/" + thumbKey : null;
        School school = userSchools.get(user.uid);
        if (school != null) {
            p.schoolId = school.schoolId;
            p.schoolName = school.schoolName;
        }
        Topic t = topic(topicId);
        if (t != null) {
            p.topicid = Integer.parseInt(t.id);
            p.topicname = t.name;
            t.fcCount++;
        }
        posts.add(p);
        return p;
    }

    /**
     * Adds a kind of gift to the catalogue (the operator's job); with groupName, a gift of that kind in that group,
     * whose resource (content) the storage stand-in serves.
     */
    public Gift addGift(String num, String name, int price, String groupName, String content) {
        Gift kind = null;
        for (Gift g : gifts) {
            if (g.num.equals(num)) {
                kind = g;
            }
        }
        if (kind == null) {
            kind = new Gift();
            kind.giftId = String.valueOf(nextId.getAndIncrement());
            kind.num = num;
            kind.name = name;
            kind.price = price;
            kind.icon = "https://video.app-backend.example/gift/" + num + ".png";
            kind.iconDisabled = kind.icon;
            kind.sublist = new CopyOnWriteArrayList<>();
            gifts.add(kind);
        }
        if (groupName == null) {
            return kind;
        }
        Gift group = null;
        for (Gift g : kind.sublist) {
            if (g.name.equals(groupName)) {
                group = g;
            }
        }
        if (group == null) {
            group = new Gift();
            group.giftId = String.valueOf(nextId.getAndIncrement());
            group.num = num;
            group.name = groupName;
            group.sublist = new CopyOnWriteArrayList<>();
            kind.sublist.add(group);
        }
        Gift g = new Gift();
        g.giftId = String.valueOf(nextId.getAndIncrement());
        g.num = num;
        g.name = name;
        g.price = price;
        g.timestamp = System.currentTimeMillis();
        try {
            standin.storage.StorageServer store = BackendServer.storage();
            store.write("gift/" + g.giftId, content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            g.url = store.fileUrl("gift/" + g.giftId);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        g.icon = g.url;
        group.sublist.add(g);
        return g;
    }

    /** Adds a school at a place (the operator's job). */
    public School addSchool(String name, double lat, double lon) {
        School s = new School();
        s.schoolId = String.valueOf(nextId.getAndIncrement());
        s.schoolName = name;
        s.lat = lat;
        s.lon = lon;
        schools.add(s);
        return s;
    }

    private School school(String id) {
        for (School s : schools) {
            if (s.schoolId.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private boolean canChangeSchool(AccountApi.Account user) {
        return System.currentTimeMillis() - schoolSet.getOrDefault(user.uid, 0L) > SCHOOL_CHANGE_MS;
    }

    /** Distance in degrees, near enough for a few kilometres. */
    private static double distance(School s, double lat, double lon) {
        return Math.hypot(s.lat - lat, (s.lon - lon) * Math.cos(Math.toRadians(lat)));
    }

    /** Makes a topic (the operator's job; the app only picks topics). */
    public Topic addTopic(String name) {
        Topic t = new Topic();
        t.id = String.valueOf(nextId.getAndIncrement());
        t.name = name;
        topics.add(t);
        return t;
    }

    /** Whether the post is in the user's feed: their own, or a friend's not kept to the poster (vv 2). */
    private boolean canSee(AccountApi.Account user, Post p) {
        return p.uid.equals(user.uid) || p.vv != 2 && server.friends.asFriendOf(user, server.accounts.byUid(p.uid)).status == 4;
    }

    private static boolean stored(String key) {
        try {
            return BackendServer.storage().read(key) != null;
        } catch (java.io.IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Posts that pass the test, newest first, from below the id in field "cursor" (0: from the newest). */
    private Object postPage(BackendServer.Request r, String cursor, Predicate<Post> test) {
        long from = Long.parseLong(r.params.getOrDefault(cursor, "0"));
        List<Object> items = new ArrayList<>();
        long last = from;
        boolean more = false;
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if ((from == 0 || p._id < from) && test.test(p)) {
                if (items.size() == PAGE) {
                    more = true;
                    break;
                }
                items.add(view(r.user, p));
                last = p._id;
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("items", items);
        data.put(cursor, last);
        data.put("ismore", more);
        return BackendServer.ok(data);
    }

    /** Topics that pass the test, by one-based page. */
    private Object topicPage(int page, Predicate<Topic> test) {
        List<Topic> all = new ArrayList<>();
        for (Topic t : topics) {
            if (test.test(t)) {
                all.add(t);
            }
        }
        int from = Math.min((Math.max(page, 1) - 1) * TOPIC_PAGE, all.size()), to = Math.min(from + TOPIC_PAGE, all.size());
        Map<String, Object> data = new HashMap<>();
        data.put("topiclist", all.subList(from, to));
        data.put("ismore", to < all.size());
        return BackendServer.ok(data);
    }

    private static Predicate<Topic> named(String keyword) {
        return t -> keyword == null || t.name.contains(keyword);
    }

    /** The post as the viewer sees it: poster's current name, collect mark and the latest comments. */
    private Post view(AccountApi.Account viewer, Post p) {
        AccountApi.Account poster = server.accounts.byUid(p.uid);
        p.username = poster.username;
        p.headurl = poster.headurl;
        Post v = BackendServer.gson.fromJson(BackendServer.gson.toJson(p), Post.class);
        v.msgcollect = set(collectedPosts, viewer.uid).contains(p._id);
        List<Comment> all = comments.getOrDefault(p._id, List.of());
        v.total_tcomment = all.size();
        v.iscommentmore = all.size() > 3;
        v.tcommentlist = new ArrayList<>(all.subList(Math.max(0, all.size() - 3), all.size()));
        v.rewardlist = new ArrayList<>(rewards.getOrDefault(p._id, List.of()));
        v.total_reward = v.rewardlist.size();
        v.isreward = v.rewardlist.stream().anyMatch(x -> x.uid.equals(viewer.uid));
        v.fcrep = rep(viewer, p);
        return v;
    }

    /** The paid red packet put on the post (fcredpacket/createFcRedPacket), as the viewer sees it. */
    private Rep rep(AccountApi.Account viewer, Post p) {
        for (RedPacketApi.Packet packet : server.redPackets.packets.values()) {
            if (packet.coins && packet.paid && String.valueOf(p._id).equals(packet.msgId)) {
                AccountApi.Account sender = server.accounts.byUid(packet.sender);
                Rep rep = new Rep();
                rep.packetId = packet.id;
                rep.payuid = sender.uid;
                rep.username = sender.username;
                rep.headurl = sender.headurl;
                // Paid, so active ("0" waits for activation); the app counts the expiry down in seconds.
                rep.activeStatus = "1";
                rep.expire = packet.expireSeconds();
                synchronized (server.redPackets) {
                    rep.receive = packet.opened.stream().anyMatch(o -> viewer.uid.equals(o.get("uid")));
                }
                return rep;
            }
        }
        return null;
    }

    /**
     * The upload callback of an effect gift (the editor's fields: ext_long_msg_id the post, ext_str_num the kind,
     * ext_str_gift_ids the gifts): pays the gifts' price from the sender's iF coins and puts them on the post. An
     * upload naming no post is only kept.
     */
    private Object putEffect(AccountApi.Account user, Map<String, String> fields) {
        if (!fields.containsKey("ext_long_msg_id")) {
            return BackendServer.ok(null);
        }
        Post p = post(fields.get("ext_long_msg_id"));
        String num = fields.getOrDefault("ext_str_num", "");
        if (user == null) {
            return BackendServer.error(1001, "请重新登录");
        }
        if (p == null) {
            return BackendServer.error(1, "该内容已被删除");
        }
        List<Gift> chosen = new ArrayList<>();
        for (String id : fields.getOrDefault("ext_str_gift_ids", "").split(",")) {
            Gift g = gift(gifts, id);
            if (g == null) {
                return BackendServer.error(1, "礼物不存在");
            }
            chosen.add(g);
        }
        List<Map<String, String>> onPost = effects.computeIfAbsent(p._id, k -> new CopyOnWriteArrayList<>());
        synchronized (onPost) {
            int price = 0;
            for (Gift g : chosen) {
                for (Map<String, String> e : onPost) {
                    if (num.equals("tiezhi") && e.get("giftId").equals(g.giftId)) {
                        return BackendServer.error(69701, "手慢了，贴纸已被别人贴上");
                    }
                }
                price += g.price;
            }
            WalletApi.Wallet w = server.wallets.wallet(user.uid);
            synchronized (w) {
                if (w.ifcoin < price) {
                    return BackendServer.error(97004, "iF币不足");
                }
                server.wallets.moveCoins(user.uid, -price, "送礼物");
            }
            // The poster receives the gifts, one for each iF coin they cost (worth GIFT_FEN each when exchanged).
            WalletApi.Wallet to = server.wallets.wallet(p.uid);
            synchronized (to) {
                to.ifgift += price;
            }
            WalletApi.log(to.giftLog, "in", price, "收到礼物");
            for (Gift g : chosen) {
                onPost.add(Map.of("num", num, "giftId", g.giftId, "uid", user.uid, "key", fields.get("key")));
            }
        }
        return BackendServer.ok(null);
    }

    private static Gift gift(List<Gift> in, String id) {
        for (Gift g : in == null ? List.<Gift>of() : in) {
            Gift found = g.giftId.equals(id) ? g : gift(g.sublist, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Tells the poster through the IM server's system account (comment 69, reward 68), when it runs. */
    private static void notify(String uid, int msgType, byte[] body) {
        if (standin.im.ImServer.get() != null) {
            standin.im.ImServer.get().notice(Long.parseLong(uid), msgType, body);
        }
    }

    private Map<String, String> payer(String uid, String giftId) {
        AccountApi.Account a = server.accounts.byUid(uid);
        return Map.of("uid", a.uid, "username", a.username, "headurl", a.headurl == null ? "" : a.headurl, "giftId", giftId);
    }

    private Post post(String id) {
        for (Post p : posts) {
            if (String.valueOf(p._id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Topic topic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static Set<Long> set(Map<String, Set<Long>> of, String uid) {
        return of.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }
}
