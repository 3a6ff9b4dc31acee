/*
 * Stand-in backend, app releases (system/upgrade): the app asks with its version and build number; the answer is
 * the newest published release above that build (its prompt, whether it must be installed, and the address of its
 * package) or, when the app is current, no address. A release's package is put on the storage stand-in (as an OSS
 * PutObject with a token that server issued) and downloaded from there.
 */
package standin.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.storage.StorageServer;

public class SystemApi {

    /** One published release. */
    public static class Release {
        final int build;
        final String text;
        final boolean force;
        final String url;

        Release(int build, String text, boolean force, String url) {
            this.build = build;
            this.text = text;
            this.force = force;
            this.url = url;
        }
    }

    public final List<Release> releases = new CopyOnWriteArrayList<>();

    SystemApi(BackendServer server) {
        server.route("system/upgrade", r -> {
            Release newest = null;
            for (Release release : releases) {
                if (release.build > r.getInt("build_num", 0) && (newest == null || release.build > newest.build)) {
                    newest = release;
                }
            }
            Map<String, Object> data = new HashMap<>();
            if (newest != null) {
                data.put("text", newest.text);
                data.put("is_force", newest.force);
                data.put("safari_url", newest.url);
            }
            return BackendServer.ok(data);
        });
    }

    /** Publishes a build: its package goes to the storage stand-in, from where the app downloads it. */
    public void publish(int build, String text, boolean force, byte[] apk) throws IOException {
        StorageServer store = StorageServer.start();
        String key = "releases/" + build + ".apk";
        HttpURLConnection put = (HttpURLConnection) new URL(store.baseUrl() + "/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("x-oss-security-token", store.issueToken());
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        if (put.getResponseCode() != 200) {
            throw new IOException("storage refused the package: " + put.getResponseCode());
        }
        releases.add(new Release(build, text, force, store.fileUrl(key)));
    }
}
