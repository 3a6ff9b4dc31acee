/*
 * Stand-in backend, task part: the bullet texts of videos (longvideo/sendVideoText, endVideoText,
 * getVideoTextList paged by page, gettextinfo) kept per video key in sending order, and the users who
 * ended the task guide (task/guideEnd).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskApi {

    static final int PAGE_SIZE = 20;

    /** The texts of each video as getVideoTextList lists them: type 1 a text, type 2 the end marker. */
    public final Map<String, List<Map<String, Object>>> texts = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong seq = new java.util.concurrent.atomic.AtomicLong();
    public final Set<String> guideEnded = ConcurrentHashMap.newKeySet();
    /** This many of the next sendVideoText calls are answered with errno 500 (a test sets it). */
    public final java.util.concurrent.atomic.AtomicInteger failNext = new java.util.concurrent.atomic.AtomicInteger();

    TaskApi(BackendServer server) {
        server.route("longvideo/sendVideoText", r -> {
            if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return BackendServer.error(500, "text store unavailable");
            }
            Map<String, Object> text = text(r, 1);
            text.put("index", r.getInt("index", 0));
            text.put("content", r.get("content"));
            return BackendServer.ok(null);
        });
        server.route("longvideo/endVideoText", r -> {
            text(r, 2).put("index", -1);
            return BackendServer.ok(null);
        });
        server.route("longvideo/getVideoTextList", r -> {
            List<Map<String, Object>> all = texts.getOrDefault(r.get("fileKey"), new ArrayList<>());
            int from = Math.min(all.size(), (r.getInt("page", 1) - 1) * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            Map<String, Object> data = new HashMap<>();
            data.put("items", new ArrayList<>(all.subList(from, to)));
            data.put("ismore", to < all.size());
            return BackendServer.ok(data);
        });
        server.route("longvideo/gettextinfo", r -> {
            List<Map<String, Object>> all = texts.getOrDefault(r.get("key"), new ArrayList<>());
            Map<String, Object> data = new HashMap<>();
            data.put("count", all.stream().filter(t -> Integer.valueOf(1).equals(t.get("type"))).count());
            data.put("isend", all.stream().anyMatch(t -> Integer.valueOf(2).equals(t.get("type"))));
            return BackendServer.ok(data);
        });
        server.route("task/guideEnd", r -> {
            if (r.user == null) {
                return BackendServer.error(401, "not signed in");
            }
            guideEnded.add(r.user.uid);
            return BackendServer.ok(null);
        });
    }

    private Map<String, Object> text(BackendServer.Request r, int type) {
        Map<String, Object> text = new ConcurrentHashMap<>();
        text.put("type", type);
        text.put("seq", seq.incrementAndGet()); // the order texts of all videos arrived in
        putIfSet(text, "toUid", r.get("toUid"));
        putIfSet(text, "toGid", r.get("toGid"));
        if (r.user != null) {
            text.put("fromUid", r.user.uid);
        }
        texts.computeIfAbsent(r.get("fileKey"), k -> new CopyOnWriteArrayList<>()).add(text);
        return text;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }
}
