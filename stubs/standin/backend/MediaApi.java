/*
 * Stand-in backend, media part: the upload tokens of the long-video (longvideo/*) and file (file/*) services,
 * issued for the storage stand-in (standin.storage.StorageServer: the app's own store's token and upurl, or,
 * as a test sets {@link #store}, a Qiniu token or Aliyun STS credentials), and
 * the long-video bookkeeping the upload flows report: segment count at the end (a video ended for a user
 * not yet a friend is a friend request carrying it, FriendApi.videoRequest), play event, extra info, the
 * segment index of an uploaded video (read from the playlist it stored) and thumbnail URLs. Also the camera
 * effect catalogue (effect/index): its version and categories, empty until a test adds some; and the preview's
 * magic effects (effect/speciallist): resource zips and the magic words, pens and filters, likewise.
 */
package standin.backend;

import standin.storage.StorageServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaApi {

    /** Segment count each key was ended with (longvideo/notifyend), readable by tests. */
    public final Map<String, Long> ended = new ConcurrentHashMap<>();
    /** Fields of longvideo/eventv1 and longvideo/saveVideoExtinfo by key. */
    public final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> extInfo = new ConcurrentHashMap<>();
    /** The effect catalogue: categories as effect/index lists them (categoryId, categoryName, resources...). */
    public final List<Map<String, Object>> effectCategories = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile String effectVersion = "1";
    /** The magic effects: resources (name, url, version) and items by kind (mofazi, mohuanbi, texiao). */
    public final List<Map<String, Object>> magicResources = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, List<Map<String, Object>>> magicItems = new ConcurrentHashMap<>();
    /** The store upload tokens are issued for: hulu (the app's own), qiniu or aliyun. */
    public volatile String store = "hulu";

    MediaApi(BackendServer server) {
        for (String path : new String[]{"longvideo/getUploadTokenv2",
                "longvideo/getUploadStickerToken", "file/getuploadvimgtoken"}) {
            server.route(path, r -> BackendServer.ok(tokens()));
        }
        server.route("longvideo/notifyend", r -> {
            ended.put(r.get("key"), Long.parseLong(r.get("endno")));
            AccountApi.Account to = server.accounts.byUid(r.get("toUid"));
            if (r.user != null && to != null) {
                server.friends.videoRequest(r, to, BackendServer.storage().fileUrl(r.get("key")));
            }
            return BackendServer.ok(null);
        });
        server.route("longvideo/eventv1", r -> {
            events.put(r.get("key"), r.params);
            return BackendServer.ok(null);
        });
        server.route("longvideo/saveVideoExtinfo", r -> {
            extInfo.put(r.get("videokey"), r.params);
            return BackendServer.ok(null);
        });
        server.route("longvideo/getthumburl", r -> BackendServer.ok(url(BackendServer.storage().fileUrl(r.get("imgkey")))));
        server.route("file/getdownloadurl", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("download_url", BackendServer.storage().fileUrl(r.get("key")));
            return BackendServer.ok(data);
        });
        server.route("longvideo/indexes", this::indexes);
        server.route("effect/index", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("version", effectVersion);
            data.put("categories", effectCategories);
            return BackendServer.ok(data);
        });
        server.route("effect/speciallist", r -> {
            Map<String, Object> items = new HashMap<>();
            for (String kind : new String[]{"mofazi", "mohuanbi", "texiao"}) {
                items.put(kind, magicItems.getOrDefault(kind, new ArrayList<>()));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("effectList", magicResources);
            data.put("items", items);
            return BackendServer.ok(data);
        });
    }

    private Map<String, Object> tokens() {
        StorageServer s = BackendServer.storage();
        Map<String, String> token = new HashMap<>();
        if ("aliyun".equals(store)) {
            token.put("accessKeyId", "standin");
            token.put("accessKeySecret", s.issueToken());
            token.put("securityToken", s.issueToken());
            token.put("videoBucket", "video");
            token.put("imageBucket", "image");
        } else if ("qiniu".equals(store)) {
            token.put("token", s.issueQiniuToken("video", null));
            token.put("tokenimg", s.issueQiniuToken("image", null));
        } else {
            token.put("token", s.issueToken());
            token.put("tokenimg", s.issueToken());
            token.put("upurl", s.ifUploadUrl());
        }
        Map<String, Object> data = new HashMap<>();
        data.put(store, token);
        return data;
    }

    private static Map<String, Object> url(String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        return data;
    }

    /** The segments after lastno of a stored playlist (key/key.m3u8, numbered from 1 as the app names them), and whether it is complete. */
    private Object indexes(BackendServer.Request r) {
        String key = r.get("key");
        long lastno = Long.parseLong(r.params.getOrDefault("lastno", "-1"));
        List<Map<String, Object>> items = new ArrayList<>();
        byte[] m3u8;
        try {
            m3u8 = BackendServer.storage().read(key + "/" + key + ".m3u8");
        } catch (IOException e) {
            return BackendServer.error(500, e.getMessage());
        }
        boolean end = false;
        if (m3u8 != null) {
            double duration = 0;
            long no = 0;
            for (String line : new String(m3u8, StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    duration = Double.parseDouble(line.substring(8, line.indexOf(',')));
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    end = true;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    if (++no > lastno) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("no", no);
                        item.put("duration", duration);
                        item.put("url", BackendServer.storage().fileUrl(key + "/" + line));
                        items.add(item);
                    }
                }
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("items", items);
        data.put("isend", end);
        return BackendServer.ok(data);
    }
}
