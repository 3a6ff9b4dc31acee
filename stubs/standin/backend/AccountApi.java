/*
 * Stand-in backend, account part: SMS/voice codes (the SMS gateway stand-in prints each code and keeps it in
 * codes), sign-in by phone and code, fast login by token, user name, sex, invite code, logout.
 */
package standin.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountApi {

    /** A user as the app's model.User reads it. */
    public static class Account {
        public String uid;
        public String token;
        public String phone;
        public String username = "";
        public String headurl = "";
        public int isunamevalid;
        public int sex;
        public int issetpaypwd;
        public String myifcode;
        public String fifcode;
    }

    /** Codes sent to each phone number, readable by tests. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendServer server) {
        for (String path : new String[]{"login/sms_codev1", "login/sms_codev2", "login/voiceCodev1", "login/voiceCode"}) {
            server.route(path, this::sendCode);
        }
        for (String path : new String[]{"login/loginv1", "login/loginv2", "login/loginyx", "login/checklogincode"}) {
            server.route(path, this::login);
        }
        server.route("login/fastlogin", r -> r.user == null ? BackendServer.error(1001, "请重新登录") : BackendServer.ok(r.user));
        server.route("login/logout", r -> {
            if (r.user != null) {
                byToken.remove(r.user.token);
            }
            return BackendServer.ok(null);
        });
        server.route("login/setusernamev1", this::setName);
        server.route("login/setusername", this::setName);
        server.route("settings/setUserSex", r -> {
            if (r.user == null) {
                return BackendServer.error(1001, "请重新登录");
            }
            r.user.sex = r.getInt("sex", 0);
            return BackendServer.ok(r.user);
        });
        server.route("login/setFriendIfcode", r -> {
            if (r.user == null) {
                return BackendServer.error(1001, "请重新登录");
            }
            String code = r.get("fIfcode");
            for (Account a : byPhone.values()) {
                if (a != r.user && code != null && code.equals(a.myifcode)) {
                    r.user.fifcode = code;
                    return BackendServer.ok(new java.util.HashMap<>());
                }
            }
            return BackendServer.error(2001, "邀请码不存在");
        });
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    private Object sendCode(BackendServer.Request r) {
        String phone = r.get("phone_number");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.error(1002, "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[sms stand-in] code for " + phone + ": " + code);
        return BackendServer.ok(new java.util.HashMap<>());
    }

    private Object login(BackendServer.Request r) {
        String phone = r.get("phone_number");
        String code = r.get("code");
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return BackendServer.error(1003, "验证码错误");
        }
        codes.remove(phone);
        Account a = byPhone.computeIfAbsent(phone, p -> {
            Account n = new Account();
            n.uid = String.valueOf(nextUid.getAndIncrement());
            n.phone = p;
            n.myifcode = Long.toString(Long.parseLong(n.uid) * 7919L, 36);
            return n;
        });
        if (a.token != null) {
            byToken.remove(a.token);
        }
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(a.token, a);
        return BackendServer.ok(a);
    }

    private Object setName(BackendServer.Request r) {
        if (r.user == null) {
            return BackendServer.error(1001, "请重新登录");
        }
        String name = r.get("username");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.error(1004, "昵称不能为空");
        }
        r.user.username = name.trim();
        r.user.isunamevalid = 1;
        return BackendServer.ok(r.user);
    }
}
