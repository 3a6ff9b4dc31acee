/*
 * Stand-in backend, friends as far as sign-in reads them: who is friends with whom (made by invite and iF
 * codes here; later parts add their requests), the paged friend list (friend/myfriendlistpagev3) and the
 * paged list of saved groups (group/mysavegrouplist) that the app loads after signing in.
 */
package standin.backend;

import java.util.ArrayList;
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
    }

    /** A saved group as the app's model.friends.MyGroup reads it. */
    public static class Group {
        public String gid;
        public String name;
        public String gheadurl;
        public int groupsize;
        public boolean issave = true;
    }

    private final BackendServer server;
    private final Map<String, Set<String>> friendsOf = new ConcurrentHashMap<>();
    /** Saved groups of each user (uid), kept by the groups part. */
    public final Map<String, List<Group>> savedGroups = new ConcurrentHashMap<>();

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
    }

    /** Makes two users friends both ways. */
    public void befriend(AccountApi.Account a, AccountApi.Account b) {
        friendsOf.computeIfAbsent(a.uid, k -> ConcurrentHashMap.newKeySet()).add(b.uid);
        friendsOf.computeIfAbsent(b.uid, k -> ConcurrentHashMap.newKeySet()).add(a.uid);
    }

    public boolean areFriends(AccountApi.Account a, AccountApi.Account b) {
        return friendsOf.getOrDefault(a.uid, Set.of()).contains(b.uid);
    }

    /** other as user sees them in a friend list. */
    Friend asFriendOf(AccountApi.Account user, AccountApi.Account other) {
        Friend f = new Friend();
        f.uid = other.uid;
        f.username = other.username;
        f.headurl = other.headurl;
        f.sex = String.valueOf(other.sex);
        f.status = areFriends(user, other) ? 4 : 10;
        return f;
    }
}
