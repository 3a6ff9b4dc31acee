/*
 * Stand-in backend, music part: the picker's catalogue (music/categories), a few named groups of tracks
 * (MusicListV2: cname, list of MusicV2), each track naming its song on the music API stand-in by song_id;
 * and the background tracks the app keeps in step with (music/index: id, url, forApp, isShow as its items).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicApi {

    /** The groups: name, then id, song id, title, singer of each track. */
    static final Object[][] CATALOGUE = {
            {"热门", new String[][]{{"1", "877578", "Morning Tide", "Lena Hart"}, {"2", "877590", "Small Fires", "Ada Quinn"}}},
            {"轻松", new String[][]{{"3", "877599", "Summer Static", "Pia Wren"}}},
    };

    /** The background tracks music/index lists; a test adds them. */
    public final List<Map<String, Object>> tracks = new ArrayList<>();

    MusicApi(BackendServer server) {
        server.route("music/index", r -> {
            // the older envelope: the tracks are the reply's own items
            Map<String, Object> reply = BackendServer.ok(new HashMap<>());
            reply.put("items", tracks);
            return reply;
        });
        server.route("music/categories", r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Object[] g : CATALOGUE) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] t : (String[][]) g[1]) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("id", Integer.parseInt(t[0]));
                    m.put("song_id", t[1]);
                    m.put("music_name", t[2]);
                    m.put("singer_name", t[3]);
                    m.put("source", 1);
                    list.add(m);
                }
                Map<String, Object> group = new HashMap<>();
                group.put("cname", g[0]);
                group.put("list", list);
                groups.add(group);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", groups);
            return BackendServer.ok(data);
        });
    }
}
