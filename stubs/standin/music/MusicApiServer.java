/*
 * Stand-in for the Baidu music OpenAPI (openapi.baidu.com), which can't be had here. A small server on loopback,
 * plain HTTP and HTTPS, answering the paths the in-tree SDK (com.baidu.music) calls for its jobs from its own small
 * catalogue: the client-credentials token (oauth/2.0/token), search/common and song/getInfos, plus the audio file
 * (a short WAV it writes) and the cover picture (a PNG it draws) that the song info links to. It also takes the
 * SDK's click logs (nsclick.baidu.com/v.gif), answering 204. Signed requests are
 * checked as the SDK builds them (timestamp, session_key, sign = MD5 of the sorted raw k=v pairs + session_secret);
 * it answers error_code 22000 on success and the OpenAPI's codes otherwise (110 for an unknown or expired session).
 * The SDK reaches it through its Config.apiUrl seam (system property baidu.music.origins).
 * Its certificate is the build's target/standin.jks (issued for 127.0.0.1 among others), which runs trust.
 */
package standin.music;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers from a fixed catalogue of 23 songs in SONGS rather than from the real OpenAPI's
 * catalogue. A search hit is a case-insensitive substring match on title, author or album title,
 * so a query such as "harbour" finds only Glass Harbour, and anything outside the list finds
 * nothing.
 */
public class MusicApiServer {

    /** The catalogue: song id, title, author, album id, album title. */
    private static final String[][] SONGS = {
            {"877578", "Morning Tide", "Lena Hart", "61001", "Loopback Sessions"},
            {"877579", "Paper Lanterns", "Lena Hart", "61001", "Loopback Sessions"},
            {"877580", "Northern Line", "The Quiet Hours", "61001", "Loopback Sessions"},
            {"877581", "Glass Harbour", "The Quiet Hours", "61001", "Loopback Sessions"},
            {"877582", "Slow Rivers", "Mira Sol", "61001", "Loopback Sessions"},
            {"877583", "Copper Sky", "Mira Sol", "61001", "Loopback Sessions"},
            {"877584", "Salt and Cedar", "Ivo Brandt", "61001", "Loopback Sessions"},
            {"877585", "Winter Orchard", "Ivo Brandt", "61001", "Loopback Sessions"},
            {"877586", "Satellite Heart", "Nora Veil", "61001", "Loopback Sessions"},
            {"877587", "Open Windows", "Nora Veil", "61001", "Loopback Sessions"},
            {"877588", "Lighthouse Keeper", "Tomas Reyes", "61001", "Loopback Sessions"},
            {"877589", "Blue Hour", "Tomas Reyes", "61001", "Loopback Sessions"},
            {"877590", "Small Fires", "Ada Quinn", "61001", "Loopback Sessions"},
            {"877591", "Harvest Moon Waltz", "Ada Quinn", "61001", "Loopback Sessions"},
            {"877592", "City of Kites", "Juno Park", "61001", "Loopback Sessions"},
            {"877593", "Echo Valley", "Juno Park", "61001", "Loopback Sessions"},
            {"877594", "Silver Rain", "Elias Moor", "61001", "Loopback Sessions"},
            {"877595", "Long Way Home", "Elias Moor", "61001", "Loopback Sessions"},
            {"877596", "Tin Roof Rhythm", "Kai Lund", "61001", "Loopback Sessions"},
            {"877597", "Amber Streets", "Kai Lund", "61001", "Loopback Sessions"},
            {"877598", "Last Ferry", "Lena Hart", "61001", "Loopback Sessions"},
            {"877599", "Summer Static", "Pia Wren", "61002", "Radio Days"},
            {"877600", "Sunday Drive", "Pia Wren", "61002", "Radio Days"},
    };

    /** The WAV written for each song: 8 kHz, 16-bit mono (128 kbps), this long. */
    private static final int SECONDS = 2;
    private static final int RATE = 8000;

    private static final long SESSION_SECONDS = 30L * 24 * 3600;
    private static final long CLOCK_SKEW_MS = 10 * 60 * 1000;

    private static final Gson gson = new Gson();

    private static MusicApiServer running;

    private static class Session {
        final String secret;
        final long expiresAt;

        Session(String secret, long expiresAt) {
            this.secret = secret;
            this.expiresAt = expiresAt;
        }
    }

    /** Issued sessions by session_key. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final String clientId = System.getProperty("music.client_id", "BAIDU_MUSIC_APP_KEY_PLACEHOLDER");
    private final String clientSecret = System.getProperty("music.client_secret", "BAIDU_MUSIC_SECRET_KEY_PLACEHOLDER");
    private HttpServer http;
    private HttpsServer https;

    /**
     * Starts the stand-in on 127.0.0.1 once per JVM (ports: settings music.port, 8720, and music.tls.port, 8721)
     * and points the SDK at it (setting baidu.music.origins) unless that is set already.
     */
    public static synchronized MusicApiServer start() throws Exception {
        if (running == null) {
            MusicApiServer s = new MusicApiServer();
            s.listen(Integer.getInteger("music.port", 8720), Integer.getInteger("music.tls.port", 8721));
            if (System.getProperty("baidu.music.origins") == null) {
                System.setProperty("baidu.music.origins", "http://openapi.baidu.com=" + s.origin()
                        + ",https://openapi.baidu.com=https://127.0.0.1:" + s.https.getAddress().getPort()
                        + ",http://nsclick.baidu.com=" + s.origin());
            }
            running = s;
        }
        return running;
    }

    public static synchronized MusicApiServer get() {
        return running;
    }

    /** Ends every issued session, as when they expire; clients must fetch a new token. */
    public void revokeSessions() {
        sessions.clear();
    }

    /** The plain HTTP origin, which the song files and pictures are served from. */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void listen(int port, int tlsPort) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("music.keystore", "target/standin.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        https.start();
        http.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/oauth/2.0/token")) {
                token(exchange, params);
            } else if (path.startsWith("/data/music/file/") && path.endsWith(".wav")) {
                String[] song = song(path.substring("/data/music/file/".length(), path.length() - 4));
                send(exchange, song == null ? 404 : 200, "audio/x-wav", song == null ? new byte[0] : wav(song));
            } else if (path.startsWith("/data/music/pic/") && path.endsWith(".png")) {
                String[] song = song(path.substring("/data/music/pic/".length(), path.length() - 4));
                send(exchange, song == null ? 404 : 200, "image/png", song == null ? new byte[0] : cover(song));
            } else if (path.equals("/v.gif")) {
                send(exchange, 204, "image/gif", new byte[0]);
            } else if (path.equals("/rest/2.0/music/search/common")) {
                api(exchange, params, this::search);
            } else if (path.equals("/rest/2.0/music/song/getInfos")) {
                api(exchange, params, this::songInfo);
            } else {
                json(exchange, 404, reply(3, "Unsupported openapi method"));
            }
        } finally {
            exchange.close();
        }
    }

    private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!"client_credentials".equals(params.get("grant_type"))) {
            json(exchange, 400, oauthError("unsupported_grant_type", "The grant type is not supported"));
            return;
        }
        if (!clientId.equals(params.get("client_id")) || !clientSecret.equals(params.get("client_secret"))) {
            json(exchange, 401, oauthError("invalid_client", "unknown client id or wrong client secret"));
            return;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, new Session(secret, System.currentTimeMillis() + SESSION_SECONDS * 1000));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", "cc." + UUID.randomUUID().toString().replace("-", ""));
        reply.put("session_key", key);
        reply.put("session_secret", secret);
        reply.put("expires_in", SESSION_SECONDS);
        reply.put("scope", params.get("scope") == null ? "" : params.get("scope"));
        json(exchange, 200, reply);
    }

    /** Checks the signed parameters, then answers the call; the OpenAPI's error when they don't pass. */
    private void api(HttpExchange exchange, Map<String, String> params,
                     Function<Map<String, String>, Map<String, Object>> call) throws IOException {
        Session session = params.get("session_key") == null ? null : sessions.get(params.get("session_key"));
        String timestamp = params.get("timestamp");
        Map<String, Object> reply;
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            reply = reply(110, "Access token invalid or no longer valid");
        } else if (timestamp == null || !fresh(timestamp)) {
            reply = reply(107, "Invalid timestamp");
        } else if (!sign(params, session.secret).equalsIgnoreCase(String.valueOf(params.get("sign")))) {
            reply = reply(104, "Incorrect signature");
        } else {
            reply = call.apply(params);
        }
        json(exchange, 200, reply);
    }

    private static boolean fresh(String timestamp) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
            return Math.abs(System.currentTimeMillis() - t) <= CLOCK_SKEW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> search(Map<String, String> params) {
        String query = params.get("query");
        if (query == null || query.trim().isEmpty()) {
            return reply(22005, "query is missing");
        }
        int pageNo = Math.max(1, number(params.get("page_no"), 1));
        int pageSize = Math.min(100, Math.max(1, number(params.get("page_size"), 20)));
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<String[]> hits = new ArrayList<>();
        for (String[] song : SONGS) {
            if (song[1].toLowerCase(Locale.ROOT).contains(q) || song[2].toLowerCase(Locale.ROOT).contains(q)
                    || song[4].toLowerCase(Locale.ROOT).contains(q)) {
                hits.add(song);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < hits.size() && i < pageNo * pageSize; i++) {
            list.add(songFields(hits.get(i)));
        }
        Map<String, Object> pages = new LinkedHashMap<>();
        pages.put("total", String.valueOf(hits.size()));
        pages.put("rn_num", String.valueOf(list.size()));
        Map<String, Object> reply = reply(22000, "");
        reply.put("query", query);
        reply.put("rs_words", "");
        reply.put("pages", pages);
        reply.put("song_list", list);
        return reply;
    }

    private Map<String, Object> songInfo(Map<String, String> params) {
        String[] song = song(params.get("songid"));
        if (song == null) {
            return reply(22005, "no such song");
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("file_bitrate", String.valueOf(RATE * 16 / 1000));
        file.put("file_link", origin() + "/data/music/file/" + song[0] + ".wav");
        file.put("show_link", origin() + "/data/music/file/" + song[0] + ".wav");
        file.put("file_extension", "wav");
        file.put("file_size", String.valueOf(44 + SECONDS * RATE * 2));
        file.put("file_duration", String.valueOf(SECONDS));
        file.put("is_udition_url", "0");
        file.put("preload", "40");
        List<Object> urls = new ArrayList<>();
        urls.add(file);
        Map<String, Object> songUrl = new LinkedHashMap<>();
        songUrl.put("url", urls);
        Map<String, Object> reply = reply(22000, "");
        reply.put("songinfo", songFields(song));
        reply.put("songurl", songUrl);
        return reply;
    }

    private Map<String, Object> songFields(String[] song) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("song_id", song[0]);
        m.put("title", song[1]);
        m.put("author", song[2]);
        m.put("artist_id", String.valueOf(Math.abs(song[2].hashCode()) % 100000));
        m.put("album_id", song[3]);
        m.put("album_title", song[4]);
        m.put("pic_small", origin() + "/data/music/pic/" + song[0] + ".png");
        m.put("pic_big", origin() + "/data/music/pic/" + song[0] + ".png");
        m.put("lrclink", "");
        m.put("resource_type", "0");
        m.put("copy_type", "1");
        m.put("all_rate", String.valueOf(RATE * 16 / 1000));
        m.put("file_duration", String.valueOf(SECONDS));
        return m;
    }

    private static String[] song(String id) {
        for (String[] song : SONGS) {
            if (song[0].equals(id)) {
                return song;
            }
        }
        return null;
    }

    /** A PCM WAV of a sine tone, its pitch set by the song's place in the catalogue. */
    private static byte[] wav(String[] song) {
        int samples = SECONDS * RATE;
        // The audio is a generated two-second sine tone, not a recording as the real OpenAPI links
        // to. Its pitch is 220 Hz plus 10 Hz for each step of the song id modulo 40; for example,
        // 877578 % 40 = 18 gives 400 Hz.
        double freq = 220 + 10 * (Integer.parseInt(song[0]) % 40);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000));
        }
        return b.array();
    }

    /** A square PNG in a colour of the song's own. */
    private static byte[] cover(String[] song) throws IOException {
        BufferedImage img = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        // The cover is one flat 150 by 150 colour, not album artwork. Its hue is the song id
        // modulo 23, taken in 23rds of the colour wheel; for example, 877578 % 23 = 13 gives hue
        // 13/23.
        Color color = Color.getHSBColor((Integer.parseInt(song[0]) % 23) / 23f, 0.5f, 0.8f);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", code);
        reply.put("error_msg", msg);
        return reply;
    }

    private static Map<String, Object> oauthError(String error, String description) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", error);
        reply.put("error_description", description);
        return reply;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, Object reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
