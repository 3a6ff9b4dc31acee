/*
 * Stand-in backend, task part: the bullet texts of videos (longvideo/sendVideoText, endVideoText,
 * getVideoTextList paged by page, gettextinfo) kept per video key in sending order, and the users who
 * ended the task guide (task/guideEnd). Also the task catalogue the task screens read (task/getTaskInfo,
 * getTaskPlayHelp, getBeautifulInfo, getshareurl, sendTaskRedpacket, setTaskIndicatorParam), empty until a
 * test adds a task; the red packet of a task is paid once and the indicator params set are kept.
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

    /** One task: its info as task/getTaskInfo lists it, and what its screens show. */
    public static class Task {
        public final Map<String, Object> info = new ConcurrentHashMap<>();
        public Map<String, Object> help;
        public Map<String, Object> beauty;
        public Map<String, Object> share;
        public Map<String, Object> redpacket;
        /** Params set per indicator id (task/setTaskIndicatorParam). */
        public final Map<Integer, String> params = new ConcurrentHashMap<>();
    }

    /** The tasks by taskId. */
    public final Map<String, Task> taskList = new ConcurrentHashMap<>();

    TaskApi(BackendServer server) {
        server.route("task/getTaskInfo", r -> task(r, t -> t.info));
        server.route("task/getTaskPlayHelp", r -> task(r, t -> t.help));
        server.route("task/getBeautifulInfo", r -> task(r, t -> t.beauty));
        server.route("task/getshareurl", r -> task(r, t -> {
            Map<String, Object> share = new HashMap<>(t.share);
            share.put("url", t.share.get("url") + "?taskId=" + r.get("taskId") + "&vkey=" + r.get("vkey") + "&type=" + r.get("type"));
            return share;
        }));
        server.route("task/sendTaskRedpacket", r -> task(r, t -> {
            if (Integer.valueOf(1).equals(t.info.get("hadSendMoney")) || t.redpacket == null) {
                return null;
            }
            t.info.put("hadSendMoney", 1);
            return t.redpacket;
        }));
        server.route("task/setTaskIndicatorParam", r -> task(r, t -> {
            t.params.put(r.getInt("indicatorId", 0), r.get("param"));
            return t.info;
        }));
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

    /** Answers with what of the named task the reply takes (errno 404 for an unknown task or nothing to give). */
    private Object task(BackendServer.Request r, java.util.function.Function<Task, Map<String, Object>> reply) {
        if (r.user == null) {
            return BackendServer.error(401, "not signed in");
        }
        Task t = taskList.get(r.get("taskId"));
        Map<String, Object> data = t == null ? null : reply.apply(t);
        return data == null ? BackendServer.error(404, "no such task") : BackendServer.ok(data);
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
