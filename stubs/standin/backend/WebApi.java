/*
 * Stand-in backend, web pages: the Unicom free-data H5 page (its address from settings/woh5page, the page
 * served from this loopback server) and the free-data state it reports through the app (settings/
 * updateFreeflowState), kept per phone number.
 */
package standin.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebApi {

    /** Free-data state (the notify type the page reported) of each phone number. */
    public final Map<String, Integer> freeflow = new ConcurrentHashMap<>();

    WebApi(BackendServer server) {
        server.route("settings/woh5page", server.accounts.signedIn(r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://127.0.0.1:" + Integer.getInteger("backend.port", 443) + "/h5/unicom.html");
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
    }
}
