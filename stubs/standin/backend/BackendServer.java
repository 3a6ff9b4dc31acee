/*
 * Stand-in for the app's HTTP backend (the api*.app-backend.example / api*.service.example hosts, and
 * video.app-backend.example, whose files are the storage stand-in's), which can't
 * be had here. A small HTTPS server on loopback that answers the paths the app's *Service interfaces declare,
 * with the app's envelopes ({errno, errmsg, data}), from its own in-memory state. The app reaches it through
 * its HttpDns seam (the stand-in HttpDns maps the backend host names to this machine). Its certificate is
 * made by the build (build-res.sh: target/standin.jks) for the host names the app verifies.
 * Also stands in for the SMS gateway: codes it "sends" are printed and kept in AccountApi.codes, and for the
 * licence's plain HTTP host (static.agreement.example: /License.txt on setting backend.http.port, 80 by default).
 */
package standin.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** One request: its form and query fields, and the user its token belongs to (null if none). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final AccountApi.Account user;

        Request(String path, Map<String, String> params, String body, AccountApi.Account user) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.user = user;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** A reply that is a page of its own (HTML, text) rather than a JSON envelope. */
    public static class Page {
        final String type;
        final String body;

        public Page(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    public interface Handler {
        /** Returns the whole reply object, usually from {@link #ok} or {@link #error}. */
        Object handle(Request request);
    }

    static final Gson gson = new Gson();

    private static BackendServer running;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final AccountApi accounts = new AccountApi(this);
    public final FriendApi friends = new FriendApi(this);
    public final GroupApi groups = new GroupApi(this);
    public final WebApi web = new WebApi(this);
    public final WalletApi wallets = new WalletApi(this);
    public final RedPacketApi redPackets = new RedPacketApi(this, wallets);
    public final RandomChatApi randomChat = new RandomChatApi(this);
    public final GameApi game = new GameApi(this);
    public final MediaApi media = new MediaApi(this);
    public final FcApi fc = new FcApi(this);
    public final LogApi logs = new LogApi(this);
    public final TaskApi tasks = new TaskApi(this);
    public final MusicApi music = new MusicApi(this);
    public final SystemApi system = new SystemApi(this);
    private HttpsServer server;
    private HttpServer plain;

    /**
     * Starts the stand-in once per JVM on a loopback address (setting backend.host, 127.0.0.1 by
     * default) and port (setting backend.port, 443 by default).
     */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            BackendServer s = new BackendServer();
            new ChatApi(s);
            s.listen(Integer.getInteger("backend.port", 443));
            running = s;
        }
        return running;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    /** The loopback address the stand-in listens on, which the app's HttpDns maps the API hosts to. */
    public static String host() {
        return System.getProperty("backend.host", "127.0.0.1");
    }

    /** The storage stand-in the tokens and file addresses name, started on first use. */
    static standin.storage.StorageServer storage() {
        try {
            return standin.storage.StorageServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a path as the app names it after its base URL, e.g. "login/loginv2". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errno", 0);
        reply.put("errmsg", "");
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> error(int errno, String errmsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errno", errno);
        reply.put("errmsg", errmsg);
        return reply;
    }

    private void listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/standin.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(host(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
        plain = HttpServer.create(new InetSocketAddress(host(), Integer.getInteger("backend.http.port", 80)), 0);
        plain.createContext("/License.txt", this::serve);
        plain.start();
    }

    public void stop() {
        server.stop(0);
        plain.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith("video.")) {
            // the posts' videos and covers (video.app-backend.example/<key>): what the store holds under that key
            byte[] file = path.length() > 1 ? storage().read(path.substring(1)) : null;
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file == null ? new byte[0] : file);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        String route = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
        Handler handler = routes.get(route);
        Object reply;
        int status = 200;
        if (handler == null) {
            status = 404;
            reply = error(404, "no such path: " + path);
        } else {
            String token = params.containsKey("token") ? params.get("token") : exchange.getRequestHeaders().getFirst("token");
            reply = handler.handle(new Request(route, params, body, accounts.byToken(token)));
        }
        boolean page = reply instanceof Page;
        byte[] out = (page ? ((Page) reply).body : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? ((Page) reply).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
