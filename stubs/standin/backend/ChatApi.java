/*
 * Stand-in backend, what the chat list calls beyond friends: the invitation link a user sends to a phone
 * contact (invitation/getInvitationUrl), made from the inviting user and the channel it goes out on.
 */
package standin.backend;

import java.util.HashMap;
import java.util.Map;

public class ChatApi {

    ChatApi(BackendServer server) {
        server.route("invitation/getInvitationUrl", r -> {
            if (r.user == null) {
                return BackendServer.error(1001, "请重新登录");
            }
            String channel = r.get("channel") == null ? "" : r.get("channel");
            Map<String, Object> data = new HashMap<>();
            data.put("url", "https://app-backend.example/invite/" + r.user.uid + "?channel=" + channel);
            return BackendServer.ok(data);
        });
    }
}
