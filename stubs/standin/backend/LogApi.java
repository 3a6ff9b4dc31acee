/*
 * Stand-in backend, log part (the log service, apilog.*): keeps what the app reports so tests can read it —
 * each statistics batch (log/reportUserActionData), file and IM log batch (log/reportFileLog, log/uploadLogv1)
 * as the list of events it carried, each debug report (log/androidLog) and channel (log/uploadChannel).
 * A test may set failNext to have the next batches answered with an error.
 */
package standin.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LogApi {

    /** The batches by path ("log/reportUserActionData", ...), each the list of events in its datas. */
    public final Map<String, List<List<Map<String, Object>>>> batches = new java.util.concurrent.ConcurrentHashMap<>();
    /** The data field of each log/androidLog call. */
    public final List<String> androidLogs = new CopyOnWriteArrayList<>();
    public final List<String> channels = new CopyOnWriteArrayList<>();
    /** This many of the next batch calls are answered with errno 500. */
    public final AtomicInteger failNext = new AtomicInteger();

    LogApi(BackendServer server) {
        for (String path : new String[]{"log/reportUserActionData", "log/reportFileLog", "log/uploadLogv1"}) {
            server.route(path, r -> {
                if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    return BackendServer.error(500, "log store unavailable");
                }
                Map<?, ?> body = BackendServer.gson.fromJson(r.body, Map.class);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> datas = body == null ? null : (List<Map<String, Object>>) body.get("datas");
                batches.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>())
                        .add(datas == null ? new CopyOnWriteArrayList<>() : datas);
                return BackendServer.ok(null);
            });
        }
        server.route("log/androidLog", r -> {
            androidLogs.add(r.get("data"));
            return BackendServer.ok(null);
        });
        server.route("log/uploadChannel", r -> {
            channels.add(r.get("channel"));
            return BackendServer.ok(null);
        });
    }

    /** The batches sent to a path so far (empty if none). */
    public List<List<Map<String, Object>>> batches(String path) {
        return batches.getOrDefault(path, new CopyOnWriteArrayList<>());
    }
}
