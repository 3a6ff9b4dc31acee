/*
 * Stand-in for the IM HTTP server (offline, history, chat list, read sync, revoke and group ops of the in-tree
 * IM SDK's http tasks), answered from ImServer's own store. Plain HTTP on 127.0.0.1, the address IMConf's
 * http url setting points at. Requests and replies are JSON as the SDK's IMHttp sends them; messages travel as
 * Base64 whole packets; rescode 0 is success.
 */
package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.proto.im.PIMSyncReadItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replies come only from the ImServer object's in-memory store, so offline queues, read marks,
 * chat lists and history hold just the messages sent through that ImServer since the JVM started,
 * and all of them are gone after a restart, unlike a real IM server, which keeps history across
 * restarts.
 */
class ImHttpApi {

    private final ImServer im;

    private ImHttpApi(ImServer im) {
        this.im = im;
    }

    static int listen(ImServer im, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ImHttpApi(im)::serve);
        server.start();
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject res;
        try {
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            long uid = req.get("uid").getAsLong();
            if (!im.tokenValid(uid, req.has("token") ? req.get("token").getAsString() : null)) {
                res = reply(1);
            } else {
                res = handle(ex.getRequestURI().getPath(), uid, req);
            }
        } catch (RuntimeException e) {
            res = reply(2);
        }
        byte[] body = res.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject reply(int rescode) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", rescode);
        return o;
    }

    private static JsonObject msgs(List<byte[]> packets, int offset, int limit) {
        JsonObject o = reply(0);
        JsonArray arr = new JsonArray();
        int end = limit > 0 ? Math.min(packets.size(), offset + limit) : packets.size();
        for (int i = Math.max(offset, 0); i < end; i++) arr.add(Base64.getEncoder().encodeToString(packets.get(i)));
        o.add("msgs", arr);
        o.addProperty("next", end < packets.size());
        return o;
    }

    private static long getLong(JsonObject req, String name) {
        JsonElement e = req.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private JsonObject handle(String path, long uid, JsonObject req) {
        int offset = (int) getLong(req, "offset");
        int limit = (int) getLong(req, "limit");
        switch (path) {
            case "/msg/offline":
            case "/msg/offline/group": {
                Map<Long, byte[]> queue = (path.endsWith("group") ? im.offlineGroup : im.offline).get(uid);
                List<byte[]> list = new ArrayList<>();
                if (queue != null) {
                    synchronized (queue) {
                        list.addAll(queue.values());
                    }
                }
                return msgs(list, offset, limit);
            }
            case "/msg/syncread": {
                long stamp = getLong(req, "stamp");
                Map<String, byte[]> marks = im.syncRead.get(uid);
                List<byte[]> items = new ArrayList<>();
                if (marks != null) {
                    for (byte[] b : marks.values()) {
                        PIMSyncReadItem it = new PIMSyncReadItem();
                        it.unmarshall(b);
                        if (it.getStamp() > stamp) items.add(b);
                    }
                }
                JsonObject o = reply(0);
                JsonArray arr = new JsonArray();
                PIMSyncRead sr = new PIMSyncRead();
                sr.setUid(uid);
                sr.setDeviceType((byte) 1);
                sr.setSyncReadItems(items.toArray(new byte[0][]));
                arr.add(Base64.getEncoder().encodeToString(sr.marshall()));
                o.add("syncread", arr);
                return o;
            }
            case "/chatlist": {
                Map<String, ImServer.Stored> last = new LinkedHashMap<>();
                synchronized (im) {
                    for (ImServer.Stored st : im.messages) {
                        if (st.revoked) continue;
                        if (st.group ? im.isMember(st.to, uid) : (st.from == uid || st.to == uid)) {
                            last.put(st.group ? "g" + st.to : "u" + (st.from == uid ? st.to : st.from), st);
                        }
                    }
                }
                List<ImServer.Stored> list = new ArrayList<>(last.values());
                list.sort(Comparator.comparingLong((ImServer.Stored s) -> s.cts).reversed());
                return msgs(packets(list), offset, limit);
            }
            case "/msg/history/time":
            case "/msg/history/id":
            case "/msg/history/mids": {
                long gid = getLong(req, "gid");
                long peer = getLong(req, "peerUid");
                long stamp = getLong(req, "stamp");
                long msgId = getLong(req, "msgId");
                JsonArray mids = req.has("mids") ? req.getAsJsonArray("mids") : new JsonArray();
                List<ImServer.Stored> list = new ArrayList<>();
                synchronized (im) {
                    for (ImServer.Stored st : im.messages) {
                        boolean inChat = gid > 0 ? st.group && st.to == gid && im.isMember(gid, uid)
                                : !st.group && (st.from == uid && st.to == peer || st.from == peer && st.to == uid);
                        boolean picked = path.endsWith("time") ? stamp <= 0 || st.cts < stamp
                                : path.endsWith("id") ? msgId <= 0 || st.msgId < msgId
                                : mids.contains(new com.google.gson.JsonPrimitive(st.msgId));
                        if (inChat && picked && !st.revoked) list.add(st);
                    }
                }
                list.sort(Comparator.comparingLong((ImServer.Stored s) -> s.cts).reversed());
                return msgs(packets(list), 0, limit);
            }
            case "/msg/revoke":   // "cts" carries the revoked message's type, as the client fills it
                return reply(im.revoke(uid, getLong(req, "msgId"), (int) getLong(req, "cts")) ? 0 : 3);
            case "/group/destroy":
                return reply(im.groups.remove(getLong(req, "gid")) != null ? 0 : 3);
            case "/group/exit": {
                Set<Long> members = im.groups.get(getLong(req, "gid"));
                return reply(members != null && members.remove(uid) ? 0 : 3);
            }
            case "/group/info/set": {
                long gid = getLong(req, "gid");
                if (!im.isMember(gid, uid)) return reply(3);
                if ((getLong(req, "mask") & 1) != 0) im.groupNames.put(gid, req.get("name").getAsString());
                return reply(0);
            }
            default:
                return reply(404);
        }
    }

    private static List<byte[]> packets(List<ImServer.Stored> list) {
        List<byte[]> out = new ArrayList<>();
        for (ImServer.Stored st : list) if (st.packet != null) out.add(st.packet);
        return out;
    }
}
