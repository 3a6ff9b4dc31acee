/*
 * Stand-in backend, web pages: the Unicom free-data H5 page (its address from settings/woh5page, the page
 * served from this loopback server) and the free-data state it reports through the app (settings/
 * updateFreeflowState), kept per phone number; a topic's banner page (h5/topic.html?topicid=, the app adds
 * &uid=), which tells the app through its JSInterface whether that user has collected the topic; the licence
 * (License.txt, a short placeholder text, served over plain HTTP too).
 */
package standin.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebApi {

    /** Free-data state (the notify type the page reported) of each phone number. */
    public final Map<String, Integer> freeflow = new ConcurrentHashMap<>();

    WebApi(BackendServer server) {
        server.route("settings/woh5page", server.accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://" + BackendServer.host() + ":" + Integer.getInteger("backend.port", 443) + "/h5/unicom.html");
            return BackendServer.ok(data);
        }));
        server.route("settings/updateFreeflowState", server.accounts.signedIn(r -> {
            String phone = r.get("spkey");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return BackendServer.error(1002, "手机号格式不正确");
            }
            freeflow.put(phone, r.getInt("state", 0));
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("h5/unicom.html", r -> new BackendServer.Page("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>联通免流量</title></head><body>\n"
                        + "<p>联通免流量</p><input id=\"m\" type=\"tel\" placeholder=\"手机号\">\n"
                        + "<button onclick=\"order(1)\">开通</button><button onclick=\"order(0)\">退订</button>\n"
                        + "<p id=\"s\"></p><script>\n"
                        + "window.unicom = {notify: function (json) { var r = JSON.parse(json);"
                        + " document.getElementById('s').textContent = r.msg + ' ' + r.phone; }};\n"
                        + "function order(type) { JSInterface.postUnicom(JSON.stringify("
                        + "{desmobile: document.getElementById('m').value, notifytype: type})); }\n"
                        + "</script></body></html>\n"));
        server.route("License.txt", r -> new BackendServer.Page("text/plain; charset=utf-8",
                "用户协议\n\n本文为占位的用户协议文本。使用本应用即表示您同意遵守本协议。\n"));
        server.route("h5/topic.html", r -> {
            FcApi.Topic topic = null;
            for (FcApi.Topic t : server.fc.topics) {
                if (t.id.equals(r.get("topicid"))) {
                    topic = t;
                }
            }
            if (topic == null) {
                return new BackendServer.Page("text/html; charset=utf-8", "<p>话题不存在</p>");
            }
            boolean collected = server.fc.collectedTopics.getOrDefault(r.get("uid"), Set.of()).contains(topic.id);
            return new BackendServer.Page("text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>#" + topic.name + "</title></head><body>\n"
                            + "<p>#" + topic.name + " " + topic.fcCount + "个视频</p><script>\n"
                            + "JSInterface.getIsCollectTopic('{\"topicId\":" + topic.id + ",\"isCollect\":" + (collected ? 1 : 0) + "}');\n"
                            + "</script></body></html>\n");
        });
    }
}
