/*
 * Stand-in backend, account part: SMS/voice codes (the SMS gateway stand-in prints each code and keeps it in
 * codes), sign-in by phone and code (with an invite code for login/loginyx), fast login by token (a token
 * replaced by a later sign-in of the same phone reads as kicked off), user name, sex, the account switches of
 * the settings screens, invite and iF codes, logout.
 */
package standin.backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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
        /** Own 8-digit iF code, and the one this user entered (login/setFriendIfcode). */
        public String myifcode;
        public String fifcode;
        public boolean needifcode = true;
        /** Own 6-digit invite code, and the one this user entered (login/loginyx, settings/setFinviteCodev1). */
        public String myincode;
        /** The user's personal page, which the QR code carries (the app reads the first run of digits as the uid). */
        public String mypage;
        public String fincode;
        public int matchphone = 1;
        public int dealreqway;
        public int is_recommend = 1;
        public String push_fcat = "1";
        public String push_fcp = "1";
        public String push_fcd = "1";
    }

    /** Codes sent to each phone number, readable by tests. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    /** Tokens replaced by a later sign-in of their phone: their holder was kicked off. */
    private final Set<String> kicked = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();
    private final BackendServer server;

    AccountApi(BackendServer server) {
        this.server = server;
        for (String path : new String[]{"login/sms_codev1", "login/sms_codev2", "login/voiceCodev1", "login/voiceCode"}) {
            server.route(path, this::sendCode);
        }
        for (String path : new String[]{"login/loginv1", "login/loginv2", "login/loginyx"}) {
            server.route(path, this::login);
        }
        server.route("login/checklogincode", r -> {
            String code = r.get("code");
            if (code == null || !code.equals(codes.get(r.get("phone_number")))) {
                return BackendServer.error(1003, "验证码错误");
            }
            return BackendServer.ok(byPhone.get(r.get("phone_number")));
        });
        server.route("login/fastlogin", r -> r.user != null ? BackendServer.ok(r.user) : notSignedIn(r));
        server.route("login/logout", r -> {
            if (r.user != null) {
                byToken.remove(r.user.token);
            }
            return BackendServer.ok(null);
        });
        server.route("login/setusernamev1", this::setName);
        server.route("login/setusername", this::setName);
        server.route("settings/setUserSex", signedIn(r -> {
            r.user.sex = r.getInt("sex", 0);
            return BackendServer.ok(r.user);
        }));
        server.route("friend/matchphone", signedIn(r -> {
            r.user.matchphone = r.getInt("matchphone", r.user.matchphone);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("friend/isdirectagreeadd", signedIn(r -> {
            r.user.dealreqway = r.getInt("status", r.user.dealreqway);
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("settings/setIsRecommend", signedIn(r -> {
            r.user.is_recommend = r.getInt("is_recommend", r.user.is_recommend);
            return BackendServer.ok(r.user);
        }));
        server.route("settings/setfcnotify", signedIn(r -> {
            String value = String.valueOf(r.getInt("close", 1));
            switch (r.getInt("type", 0)) {
                case 1: r.user.push_fcat = value; break;
                case 2: r.user.push_fcp = value; break;
                case 3: r.user.push_fcd = value; break;
                default: return BackendServer.error(1005, "参数错误");
            }
            return BackendServer.ok(new HashMap<>());
        }));
        server.route("login/setFriendIfcode", signedIn(r -> {
            String code = r.get("fIfcode");
            Account owner = null;
            for (Account a : byPhone.values()) {
                if (code != null && code.equals(a.myifcode)) {
                    owner = a;
                }
            }
            if (owner == null) {
                return BackendServer.error(12006, "邀请码不存在");
            }
            if (owner == r.user || r.user.fifcode != null) {
                return BackendServer.error(12005, "邀请码设置失败");
            }
            r.user.fifcode = code;
            r.user.needifcode = false;
            server.friends.befriend(r.user, owner);
            Map<String, Object> data = new HashMap<>();
            data.put("msg", owner.username);
            return BackendServer.ok(data);
        }));
        server.route("settings/setFinviteCodev1", signedIn(r -> {
            Account inviter = byIncode(r.get("code"));
            if (inviter == null || inviter == r.user) {
                return BackendServer.error(12006, "邀请码不存在");
            }
            r.user.fincode = inviter.myincode;
            server.friends.befriend(r.user, inviter);
            Map<String, Object> data = new HashMap<>();
            data.put("items", server.friends.asFriendOf(r.user, inviter));
            return BackendServer.ok(data);
        }));
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public Account byUid(String uid) {
        for (Account a : byPhone.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The account with this iF code or user name, or null. */
    public Account byIfcodeOrName(String key) {
        for (Account a : byPhone.values()) {
            if (key.equals(a.myifcode) || key.equals(a.username)) {
                return a;
            }
        }
        return null;
    }

    /** Wraps a handler that needs a signed-in user. */
    BackendServer.Handler signedIn(BackendServer.Handler handler) {
        return r -> r.user == null ? notSignedIn(r) : handler.handle(r);
    }

    private Object notSignedIn(BackendServer.Request r) {
        String token = r.get("token");
        if (token != null && kicked.contains(token)) {
            return BackendServer.error(-1001, "你的账号已在其他设备登录");
        }
        return BackendServer.error(1001, "请重新登录");
    }

    private Account byIncode(String code) {
        for (Account a : byPhone.values()) {
            if (code != null && code.equals(a.myincode)) {
                return a;
            }
        }
        return null;
    }

    private Object sendCode(BackendServer.Request r) {
        String phone = r.get("phone_number");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.error(1002, "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[sms stand-in] code for " + phone + ": " + code);
        return BackendServer.ok(new HashMap<>());
    }

    private Object login(BackendServer.Request r) {
        String phone = r.get("phone_number");
        String code = r.get("code");
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return BackendServer.error(1003, "验证码错误");
        }
        String incode = r.get("incode");
        Account inviter = null;
        if (incode != null && !incode.isEmpty()) {
            inviter = byIncode(incode);
            if (inviter == null || inviter == byPhone.get(phone)) {
                return BackendServer.error(12006, "邀请码不存在");
            }
        }
        codes.remove(phone);
        Account a = byPhone.computeIfAbsent(phone, p -> {
            Account n = new Account();
            n.uid = String.valueOf(nextUid.getAndIncrement());
            n.phone = p;
            long uid = Long.parseLong(n.uid);
            n.myifcode = String.format("%08d", uid * 7919L % 100000000L);
            n.myincode = String.format("%06d", uid * 7907L % 1000000L);
            n.mypage = "https://share.app-backend.example/user/" + n.uid;
            return n;
        });
        if (inviter != null && a.fincode == null) {
            a.fincode = inviter.myincode;
            server.friends.befriend(a, inviter);
        }
        if (a.token != null) {
            byToken.remove(a.token);
            kicked.add(a.token);
        }
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(a.token, a);
        return BackendServer.ok(a);
    }

    private Object setName(BackendServer.Request r) {
        if (r.user == null) {
            return notSignedIn(r);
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
