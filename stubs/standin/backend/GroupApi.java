/*
 * Stand-in backend, groups: create a group of the caller and their picked friends (the caller manages it),
 * rename it, add and remove members (removing is the manager's), quit, the group's info and members, and
 * saving it to one's group list (FriendApi.savedGroups, read by group/mysavegrouplist).
 * Groups and members are as the app's model.friends.MyGroup and MyGroupOne read them. Each change of members
 * (create, add, remove, quit) is handed to the IM stand-in (standin.im.ImServer.setGroup), which fans the group's
 * messages out to its members and keeps them for the offline ones.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GroupApi {

    private final BackendServer server;
    /** gid -> the group as lists show it; the same object sits in each saver's FriendApi.savedGroups. */
    private final Map<String, FriendApi.Group> groups = new ConcurrentHashMap<>();
    /** gid -> member uids. */
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();
    /** gid -> the manager's uid (the creator). */
    private final Map<String, String> managers = new ConcurrentHashMap<>();
    private final AtomicLong nextGid = new AtomicLong(50001);

    GroupApi(BackendServer server) {
        this.server = server;
        server.route("group/creategroup", server.accounts.signedIn(r -> {
            Set<String> uids = new LinkedHashSet<>();
            uids.add(r.user.uid);
            for (String uid : split(r.get("userids"))) {
                AccountApi.Account a = server.accounts.byUid(uid);
                if (a == null || !server.friends.areFriends(r.user, a)) {
                    return BackendServer.error(4002, "只能邀请好友入群");
                }
                uids.add(uid);
            }
            if (uids.size() < 3) {
                return BackendServer.error(4003, "群聊至少需要三人");
            }
            FriendApi.Group g = new FriendApi.Group();
            g.gid = String.valueOf(nextGid.getAndIncrement());
            StringBuilder name = new StringBuilder();
            for (String uid : uids) {
                name.append(name.length() == 0 ? "" : "、").append(server.accounts.byUid(uid).username);
            }
            g.name = name.toString();
            g.gheadurl = r.user.headurl;
            groups.put(g.gid, g);
            managers.put(g.gid, r.user.uid);
            members.put(g.gid, ConcurrentHashMap.newKeySet());
            members.get(g.gid).addAll(uids);
            toIm(g.gid);
            g.groupsize = uids.size();
            // Answered as saved (issave): the creator's saved-group list holds it.
            server.friends.savedGroups.computeIfAbsent(r.user.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, g);
            return BackendServer.ok(g);
        }));
        server.route("group/resetgroupname", asMember((r, g) -> {
            String name = r.get("name") == null ? "" : r.get("name").trim();
            if (name.isEmpty()) {
                return BackendServer.error(4004, "群名称不能为空");
            }
            g.name = name;
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("group/addusertogroup", asMember((r, g) -> {
            for (String uid : split(r.get("userids"))) {
                if (server.accounts.byUid(uid) == null) {
                    return BackendServer.error(3001, "用户不存在");
                }
            }
            members.get(g.gid).addAll(split(r.get("userids")));
            toIm(g.gid);
            g.groupsize = members.get(g.gid).size();
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("group/deluserfromGroup", asMember((r, g) -> {
            if (!r.user.uid.equals(managers.get(g.gid))) {
                return BackendServer.error(4005, "只有群主可以移除成员");
            }
            for (String uid : split(r.get("uids"))) {
                if (!uid.equals(r.user.uid)) {
                    leave(g, uid);
                }
            }
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("group/quitgroup", asMember((r, g) -> {
            leave(g, r.user.uid);
            return BackendServer.ok(g);
        }));
        server.route("group/lookbasegroupinfo", asMember((r, g) -> BackendServer.ok(g)));
        server.route("group/lookgroupinfov1", asMember((r, g) -> {
            Map<String, Object> reply = BackendServer.ok(g);
            reply.put("items", member(g, r.user.uid));
            return reply;
        }));
        server.route("group/savetolist", asMember((r, g) -> {
            List<FriendApi.Group> saved = server.friends.savedGroups.computeIfAbsent(r.user.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            saved.remove(g);
            if (r.getInt("issave", 1) == 1) {
                saved.add(0, g);
            }
            return BackendServer.ok(new HashMap<>());
        }));
    }

    /** Member uids of a group (empty if none), for the IM part. */
    public Set<String> members(String gid) {
        return members.getOrDefault(gid, Set.of());
    }

    /** Groups (gid) a user is in. */
    public List<String> groupsOf(String uid) {
        List<String> gids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : members.entrySet()) {
            if (e.getValue().contains(uid)) {
                gids.add(e.getKey());
            }
        }
        return gids;
    }

    private Map<String, Object> member(FriendApi.Group g, String uid) {
        AccountApi.Account a = server.accounts.byUid(uid);
        Map<String, Object> one = new HashMap<>();
        one.put("uid", uid);
        one.put("gid", g.gid);
        one.put("username", a.username);
        one.put("headurl", a.headurl);
        one.put("ismanager", uid.equals(managers.get(g.gid)) ? "1" : "0");
        return one;
    }

    private void leave(FriendApi.Group g, String uid) {
        members.get(g.gid).remove(uid);
        toIm(g.gid);
        g.groupsize = members.get(g.gid).size();
        List<FriendApi.Group> saved = server.friends.savedGroups.get(uid);
        if (saved != null) {
            saved.remove(g);
        }
    }

    /** The IM stand-in, when running, learns the group's members as they are now. */
    private void toIm(String gid) {
        if (standin.im.ImServer.get() != null) {
            standin.im.ImServer.get().setGroup(Long.parseLong(gid), members(gid).stream().mapToLong(Long::parseLong).toArray());
        }
    }

    private static List<String> split(String uids) {
        List<String> list = new ArrayList<>();
        for (String uid : (uids == null ? "" : uids).split(",")) {
            if (!uid.trim().isEmpty()) {
                list.add(uid.trim());
            }
        }
        return list;
    }

    interface GroupHandler {
        Object handle(BackendServer.Request r, FriendApi.Group group);
    }

    /** A signed-in request about a group (gid) the caller is in. */
    private BackendServer.Handler asMember(GroupHandler handler) {
        return server.accounts.signedIn(r -> {
            FriendApi.Group g = groups.get(String.valueOf(r.get("gid")));
            if (g == null) {
                return BackendServer.error(4001, "群不存在");
            }
            if (!members.get(g.gid).contains(r.user.uid)) {
                return BackendServer.error(4006, "你不在该群中");
            }
            return handler.handle(r, g);
        });
    }
}
