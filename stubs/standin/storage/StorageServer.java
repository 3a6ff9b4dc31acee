/*
 * Stand-in for the storage servers the app uploads to, which can't be had here: the app's own store
 * (upload/ifself IFUploadHelp: multipart POST of token, key, fields and file to the token's upurl, answered
 * {code, msg, data}), Qiniu's form upload (multipart POST of token, key, file to the zone's upload host,
 * answered {hash, key} or the token's callback's answer, 614 when the key holds other bytes), Qiniu's chunked upload
 * of files over the SDK's put threshold (mkblk, bput, then mkfile, answered as the form upload) and Aliyun OSS's
 * PutObject (PUT /bucket/key, answered with an ETag). A small HTTP server on loopback (settings backend.host and
 * storage.port) that keeps the uploaded bytes under storage.dir on this machine and serves them back by GET. The
 * backend stand-in hands out its upload tokens and URLs (MediaApi, and FriendApi for profile pictures), so only
 * tokens it issued are taken. Starting it points the Qiniu and OSS clients at it (settings qiniu.upload.url and
 * oss.endpoint).
 */
package standin.storage;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.zip.CRC32;

public class StorageServer {

    private static StorageServer running;
    private static final Gson gson = new Gson();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The callbacks of Qiniu tokens, by token. */
    private final Map<String, Function<String, Object>> callbacks = new ConcurrentHashMap<>();
    /** The callbacks of the app's own store's tokens, by token. */
    private final Map<String, Function<Map<String, String>, Object>> ifCallbacks = new ConcurrentHashMap<>();
    /** The bytes of the Qiniu blocks being uploaded in chunks, by the ctx last answered for each. */
    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File dir = new File(System.getProperty("storage.dir", "target/standin-storage"));
    private HttpServer server;

    /** Starts the stand-in once per JVM on backend.host and storage.port (8090 by default). */
    public static synchronized StorageServer start() throws IOException {
        if (running == null) {
            StorageServer s = new StorageServer();
            s.server = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"),
                    Integer.getInteger("storage.port", 8090)), 0);
            s.server.createContext("/", s::serve);
            s.server.start();
            System.setProperty("qiniu.upload.url", s.baseUrl());
            System.setProperty("oss.endpoint", s.baseUrl());
            running = s;
        }
        return running;
    }

    public static synchronized StorageServer get() {
        return running;
    }

    /** The base URL uploads go to and stored files are read from. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** A new upload token this store takes. */
    public String issueToken() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.add(token);
        return token;
    }

    /**
     * A new upload token of the app's own store whose callback (as the app server's) gets the upload's key and fields
     * before the file is kept: its answer {errno, errmsg} goes in the upload's data, and the file is kept only on errno 0.
     */
    public String issueToken(Function<Map<String, String>, Object> callback) {
        String token = issueToken();
        ifCallbacks.put(token, callback);
        return token;
    }

    /**
     * A new Qiniu upload token (access key:signature:policy, the policy naming the bucket and a deadline). As with a
     * policy's callbackUrl, a callback (or null) gets the stored key and its answer is the upload's answer.
     */
    public String issueQiniuToken(String bucket, Function<String, Object> callback) {
        Map<String, Object> policy = new HashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "standin:" + issueToken() + ":"
                + Base64.getUrlEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        if (callback != null) {
            callbacks.put(token, callback);
        }
        return token;
    }

    /** The app's own store's upload address, the upurl of its tokens. */
    public String ifUploadUrl() {
        return baseUrl() + "/ifstore/upload";
    }

    public String fileUrl(String key) {
        return baseUrl() + "/files/" + key;
    }

    /** The stored bytes of a key (in the default bucket), or null. */
    public byte[] read(String key) throws IOException {
        File f = file(key);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Stores bytes under a key (in the default bucket), as the operator puts files in the store, for the app to download. */
    public void write(String key, byte[] data) throws IOException {
        File f = file(key);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private File file(String key) {
        File f = new File(dir, key).getAbsoluteFile();
        if (!f.toPath().normalize().startsWith(dir.getAbsoluteFile().toPath().normalize()) || key.isEmpty()) {
            throw new IllegalArgumentException("bad key: " + key);
        }
        return f;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        byte[] body = readAll(ex.getRequestBody());
        String method = ex.getRequestMethod();
        try {
            if ("GET".equals(method)) {
                String key = path.startsWith("/files/") ? path.substring(7) : path.substring(1);
                byte[] data = read(key);
                reply(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            } else if ("PUT".equals(method)) {
                putObject(ex, path, body);
            } else if ("POST".equals(method) && (path.startsWith("/mkblk/") || path.startsWith("/bput/"))) {
                qiniuChunk(ex, path, body);
            } else if ("POST".equals(method) && path.startsWith("/mkfile/")) {
                qiniuMakeFile(ex, path, body);
            } else if ("POST".equals(method)) {
                Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (path.equals("/ifstore/upload")) {
                    ifUpload(ex, form);
                } else {
                    qiniuUpload(ex, text(form, "token"), text(form, "key"), form.get("file"));
                }
            } else {
                reply(ex, 405, "text/plain", new byte[0]);
            }
        } catch (IllegalArgumentException e) {
            reply(ex, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the bytes; false when the key already holds other bytes. */
    private boolean store(String key, byte[] data) throws IOException {
        File f = file(key);
        if (f.isFile()) {
            return Arrays.equals(Files.readAllBytes(f.toPath()), data);
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return true;
    }

    private void ifUpload(HttpExchange ex, Map<String, byte[]> form) throws IOException {
        String token = text(form, "token"), key = text(form, "key");
        Map<String, Object> res = new LinkedHashMap<>();
        if (!tokens.contains(token)) {
            res.put("code", 401);
            res.put("msg", "invalid token");
        } else if (key.isEmpty() || form.get("file") == null) {
            res.put("code", 400);
            res.put("msg", "no key or file");
        } else if (ifCallbacks.containsKey(token) && refused(ifCallbacks.get(token), form, res)) {
            res.put("code", 0);
        } else {
            boolean fresh = !file(key).isFile();
            boolean same = store(key, form.get("file"));
            res.put("code", fresh ? 0 : 614);
            res.put("msg", fresh ? "" : same ? "file exists" : "file exists with other content");
            Map<String, String> data = new HashMap<>();
            data.put("key", key);
            data.put("url", fileUrl(key));
            data.put("downloadUrl", fileUrl(key));
            res.put("data", data);
        }
        reply(ex, 200, "application/json", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    /** Asks a token's callback with the upload's text fields; true (its answer in res's data) when it refuses. */
    @SuppressWarnings("unchecked")
    private static boolean refused(Function<Map<String, String>, Object> callback, Map<String, byte[]> form, Map<String, Object> res) {
        Map<String, String> fields = new HashMap<>();
        for (String name : form.keySet()) {
            if (!name.equals("file")) {
                fields.put(name, text(form, name));
            }
        }
        Map<String, Object> answer = (Map<String, Object>) callback.apply(fields);
        if (((Number) answer.get("errno")).intValue() == 0) {
            return false;
        }
        res.put("data", answer);
        return true;
    }

    private void qiniuUpload(HttpExchange ex, String token, String key, byte[] data) throws IOException {
        Map<String, Object> res = new LinkedHashMap<>();
        int status = 200;
        if (!tokens.contains(token)) {
            status = 401;
            res.put("error", "bad token");
        } else if (data == null || key.isEmpty()) {
            status = 400;
            res.put("error", "file or key missing");
        } else if (!store(key, data)) {
            status = 614;
            res.put("error", "file exists");
        } else {
            res.put("hash", etag(data));
            res.put("key", key);
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        Object answer = status == 200 && callbacks.containsKey(token) ? callbacks.get(token).apply(key) : res;
        reply(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Qiniu's mkblk/<blockSize> starts a block with its first chunk, bput/<ctx>/<offset> adds a chunk where the ctx's
     * block ends; each is answered with the block's new ctx and the chunk's crc32.
     */
    private void qiniuChunk(HttpExchange ex, String path, byte[] body) throws IOException {
        if (!tokens.contains(upToken(ex))) {
            reply(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] p = path.split("/");
        byte[] block = path.startsWith("/mkblk/") ? new byte[0] : blocks.remove(p[2]);
        if (block == null || (p[1].equals("bput") && Integer.parseInt(p[3]) != block.length)) {
            throw new IllegalArgumentException("bad ctx or offset");
        }
        block = Arrays.copyOf(block, block.length + body.length);
        System.arraycopy(body, 0, block, block.length - body.length, body.length);
        String ctx = Long.toHexString(random.nextLong());
        blocks.put(ctx, block);
        CRC32 crc = new CRC32();
        crc.update(body);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("ctx", ctx);
        res.put("crc32", crc.getValue());
        res.put("offset", block.length);
        res.put("host", baseUrl());
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        reply(ex, 200, "application/json", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's mkfile/<size>[/key/<base64 key>]...: joins the blocks of the body's ctxs, in order, into the file. */
    private void qiniuMakeFile(HttpExchange ex, String path, byte[] body) throws IOException {
        String[] p = path.split("/");
        String key = "";
        for (int i = 3; i + 1 < p.length; i += 2) {
            if (p[i].equals("key")) {
                key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
            byte[] block = blocks.get(ctx);
            if (block == null) {
                throw new IllegalArgumentException("bad ctx");
            }
            data.write(block);
        }
        if (data.size() != Long.parseLong(p[2])) {
            throw new IllegalArgumentException("size");
        }
        qiniuUpload(ex, upToken(ex), key, data.toByteArray());
    }

    private static String upToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("^UpToken ", "");
    }

    /** OSS PutObject: /bucket/key, signed with the STS security token this store issued. */
    private void putObject(HttpExchange ex, String path, byte[] body) throws IOException {
        String sts = ex.getRequestHeaders().getFirst("x-oss-security-token");
        if (sts == null || !tokens.contains(sts)) {
            reply(ex, 403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        store(path.substring(1), body);
        ex.getResponseHeaders().set("ETag", "\"" + etag(body) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(random.nextLong()));
        reply(ex, 200, "application/xml", new byte[0]);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] v = form.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new IllegalArgumentException("not multipart");
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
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
