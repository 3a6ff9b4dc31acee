/*
 * Stand-in backend, wallet part: cash wallet (in fen), iF coins and received gifts (diamonds), their ledgers,
 * the wallet password (kept as the app sends it: already hashed) with its secret questions, orders and their
 * payment (wallet, Alipay, WeChat, iF coins), coin recharge, gift exchange, withdraw accounts and withdrawals.
 * Alipay and WeChat can't be reached: an order paid through them stays unpaid until their server's notice,
 * which only a test may give through {@link #notifyPaid}. An order of a biz type it does not know, and a wallet
 * recharge paid from the wallet itself, are refused before any money moves.
 */
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class WalletApi {

    public static final int PAY_ALI = 0, PAY_WALLET = 1, PAY_FREE = 3, PAY_WX = 4, PAY_COIN = 5;
    /** Cash one received gift is worth when exchanged, in fen. */
    public static final long GIFT_FEN = 10;
    /** Wrong passwords in a row before the wallet asks to find the password (errno 48004). */
    static final int MAX_WRONG = 5;
    static final int PAGE = 10;
    /** The coin packages: product id, price in fen, coins, free coins. */
    static final Object[][] PRODUCTS = {{"coin_60", 600L, 60, 0}, {"coin_300", 3000L, 300, 10}, {"coin_980", 9800L, 980, 50}};

    static final String[] QUESTIONS = {"你母亲的名字是？", "你的出生地是？", "你小学的名字是？"};

    public static class Wallet {
        public long cash;
        public long ifcoin;
        public long ifgift;
        public String pwd;
        public int wrong;
        public boolean withoutPwd;
        final Map<String, String> secrets = new HashMap<>();
        boolean secretOk;
        /** Bound withdraw accounts by type ("alipay", "wxpay") → nickname. */
        public final Map<String, String> bound = new LinkedHashMap<>();
        final List<Map<String, Object>> cashLog = new ArrayList<>(), coinLog = new ArrayList<>(), giftLog = new ArrayList<>();
    }

    public static class Order {
        public String orderId;
        public String uid;
        public long amount;
        public String bizType;
        public String bizId;
        public int payType;
        public boolean paid;
    }

    final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /**
     * For the bizTypes that pay for something (red packets register here): what paying the order does
     * beyond moving the money, or null when there is nothing left to pay for (already paid).
     */
    final Map<String, Function<Order, Runnable>> onPaid = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    WalletApi(BackendServer server) {
        server.route("wallet/balance", user(this::balance));
        server.route("wallet/detail", user((r, w) -> BackendServer.ok(cashPage(w, r.getInt("page", 1)))));
        server.route("redpacket/mywallet", user((r, w) -> envelope(cashPage(w, r.getInt("page", 1)))));
        server.route("ifcoin/detail", user((r, w) -> BackendServer.ok(page(w.coinLog, r.getInt("page", 1), w.ifcoin))));
        server.route("ifgift/detail", user((r, w) -> BackendServer.ok(page(w.giftLog, r.getInt("page", 1), w.ifgift))));
        server.route("ifcoin/rechargeProducts", user(this::products));
        server.route("ifgift/exchange", user(this::exchange));
        server.route("third/withdrawWays", user(this::withdrawWays));
        server.route("third/bind", user((r, w) -> bind(w, r.get("payType"), r.get("code"))));
        server.route("third/bindWithParam", user((r, w) -> bind(w, r.get("payType"), r.get("openid"))));
        server.route("redpacket/bindalipayAccount", user((r, w) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("alipaysign", "apiname=auth&uid=" + r.user.uid);
            return envelope(data);
        }));
        server.route("redpacket/getAlipayAccount", user((r, w) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("alipayAccount", w.bound.get("alipay"));
            return envelope(data);
        }));
        server.route("wallet/withdraw", user(this::withdraw));
        server.route("redpacket/withdrawals", user(this::withdrawByPwd));
        // The secret questions, a static file the app reads from its CDN host.
        server.route("secretlist.json", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String q : QUESTIONS) {
                Map<String, Object> secret = new LinkedHashMap<>();
                secret.put("type", list.size() + 1);
                secret.put("question", q);
                list.add(secret);
            }
            return list;
        });
        server.route("redpacket/validatesecret", user((r, w) -> {
            String answer = w.secrets.get(r.get("secrettype"));
            w.secretOk = answer != null && answer.equals(r.get("secretanswer"));
            return w.secretOk ? envelope(null) : BackendServer.error(48007, "密保答案错误");
        }));
        server.route("redpacket/setpaypwd", user(this::setPwd));
        server.route("redpacket/resetpaypwd", user((r, w) -> {
            if (!w.secretOk) {
                return BackendServer.error(48007, "请先回答密保问题");
            }
            w.secretOk = false;
            return setPwd(r, w);
        }));
        server.route("order/create", user(this::createOrder));
        server.route("order/pay", user((r, w) -> pay(r, w, r.get("orderId"), r.getInt("payType", PAY_WALLET), r.get("pwd"), r.getInt("withoutPwd", 0))));
        server.route("order/payWithoutPwd", user((r, w) -> pay(r, w, r.get("orderId"), r.getInt("payType", PAY_WALLET), null, 0)));
        server.route("payment/payWithoutPwd", user((r, w) -> {
            Map<String, Object> reply = pay(r, w, r.get("orderId"), r.getInt("payType", PAY_COIN), null, 0);
            if (reply.get("errno").equals(0)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ifcoin", w.ifcoin);
                data.put("ifgift", w.ifgift);
                reply.put("data", data);
            }
            return reply;
        }));
    }

    interface WalletHandler {
        Object handle(BackendServer.Request r, Wallet w);
    }

    private BackendServer.Handler user(WalletHandler h) {
        return r -> r.user == null ? BackendServer.error(1001, "请重新登录") : h.handle(r, wallet(r.user.uid));
    }

    public Wallet wallet(String uid) {
        return wallets.computeIfAbsent(uid, u -> new Wallet());
    }

    /** The older envelope (model.Data): errno 0 with the payload's fields both inside data and beside it. */
    static Map<String, Object> envelope(Map<String, Object> data) {
        Map<String, Object> reply = BackendServer.ok(data);
        if (data != null) {
            reply.putAll(data);
            reply.put("data", data);
        }
        return reply;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Writes one ledger line, newest first. */
    static void log(List<Map<String, Object>> ledger, String type, long amount, String remark) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("type", type);
        line.put("amount", String.valueOf(amount));
        line.put("status", "1");
        line.put("remark", remark);
        line.put("createdTime", now());
        synchronized (ledger) {
            ledger.add(0, line);
        }
    }

    /** Moves cash in or out of a wallet (fen) and writes it in the cash ledger. */
    public void moveCash(String uid, long fen, String remark) {
        Wallet w = wallet(uid);
        synchronized (w) {
            w.cash += fen;
        }
        log(w.cashLog, fen >= 0 ? "in" : "out", fen, remark);
    }

    public void moveCoins(String uid, long coins, String remark) {
        Wallet w = wallet(uid);
        synchronized (w) {
            w.ifcoin += coins;
        }
        log(w.coinLog, coins >= 0 ? "in" : "out", coins, remark);
    }

    private static Map<String, Object> page(List<Map<String, Object>> ledger, int page, long balance) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (ledger) {
            int from = Math.max(0, (page - 1) * PAGE);
            data.put("items", new ArrayList<>(ledger.subList(Math.min(from, ledger.size()), Math.min(from + PAGE, ledger.size()))));
            data.put("total", (ledger.size() + PAGE - 1) / PAGE);
            data.put("ismore", from + PAGE < ledger.size());
        }
        data.put("page", page);
        data.put("balance", balance);
        return data;
    }

    private static Map<String, Object> cashPage(Wallet w, int page) {
        Map<String, Object> p = page(w.cashLog, page, w.cash);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("collectpaylist", p.get("items"));
        data.put("totalCount", p.get("total"));
        data.put("balance", w.cash);
        return data;
    }

    private Object balance(BackendServer.Request r, Wallet w) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", w.cash);
        data.put("wallet", w.cash);
        data.put("ifcoin", w.ifcoin);
        data.put("ifgift", w.ifgift);
        data.put("diamondBalance", w.ifgift);
        data.put("exMoney", w.ifgift * GIFT_FEN);
        return BackendServer.ok(data);
    }

    private Object products(BackendServer.Request r, Wallet w) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object[] p : PRODUCTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productId", p[0]);
            item.put("price", p[1]);
            item.put("ifcoin", p[2]);
            item.put("freeIfcoin", p[3]);
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("balance", w.ifcoin);
        return BackendServer.ok(data);
    }

    private Object exchange(BackendServer.Request r, Wallet w) {
        long count = Long.parseLong(r.get("amount"));
        synchronized (w) {
            if (count < 1 || count > w.ifgift) {
                return BackendServer.error(97008, "礼物数量不足");
            }
            w.ifgift -= count;
        }
        log(w.giftLog, "out", -count, "兑换零钱");
        moveCash(r.user.uid, count * GIFT_FEN, "礼物兑换");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", w.ifgift);
        data.put("exAmount", count * GIFT_FEN);
        return BackendServer.ok(data);
    }

    private Object withdrawWays(BackendServer.Request r, Wallet w) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> ali = new LinkedHashMap<>();
        ali.put("sign", "apiname=auth&uid=" + r.user.uid);
        ali.put("nickname", w.bound.get("alipay"));
        Map<String, Object> wx = new LinkedHashMap<>();
        wx.put("scope", "snsapi_userinfo");
        wx.put("state", "bind_" + r.user.uid);
        wx.put("nickname", w.bound.get("wxpay"));
        data.put("alipay", ali);
        data.put("wxpay", wx);
        data.put("defaultType", w.bound.isEmpty() ? "" : w.bound.keySet().iterator().next());
        data.put("balance", w.cash);
        data.put("diamondBalance", w.ifgift);
        data.put("exMoney", w.ifgift * GIFT_FEN);
        return BackendServer.ok(data);
    }

    private Object bind(Wallet w, String type, String code) {
        if (!"alipay".equals(type) && !"wxpay".equals(type)) {
            return BackendServer.error(97006, "请求异常");
        }
        if (code == null || code.isEmpty()) {
            return BackendServer.error(97011, "账户绑定出错，请稍后重试");
        }
        w.bound.put(type, code);
        return BackendServer.ok(new LinkedHashMap<>());
    }

    /** withdrawType 2 takes the amount from the received gifts (diamonds), otherwise from the cash wallet. */
    private Object withdraw(BackendServer.Request r, Wallet w) {
        long amount = r.getInt("amount", 0);
        String type = r.get("accountType");
        if (!w.bound.containsKey(type)) {
            return BackendServer.error(97013, "请先绑定提现账户");
        }
        boolean fromGifts = r.getInt("withdrawType", 1) == 2;
        synchronized (w) {
            if (amount < 1 || amount > (fromGifts ? w.ifgift * GIFT_FEN : w.cash)) {
                return BackendServer.error(53002, "可提现金额不足");
            }
            if (fromGifts) {
                long gifts = (amount + GIFT_FEN - 1) / GIFT_FEN;
                w.ifgift -= gifts;
                log(w.giftLog, "out", -gifts, "提现到" + type);
            } else {
                w.cash -= amount;
                log(w.cashLog, "out", -amount, "提现到" + type);
            }
        }
        return BackendServer.ok(new LinkedHashMap<>());
    }

    private Object withdrawByPwd(BackendServer.Request r, Wallet w) {
        Map<String, Object> refused = checkPwd(w, r.get("pwd"));
        if (refused != null) {
            return refused;
        }
        long amount = r.getInt("amount", 0);
        synchronized (w) {
            if (amount < 1 || amount > w.cash) {
                return BackendServer.error(53002, "余额不足");
            }
            w.cash -= amount;
        }
        log(w.cashLog, "out", -amount, "提现到支付宝");
        return envelope(null);
    }

    private Object setPwd(BackendServer.Request r, Wallet w) {
        String pwd = r.get("pwd");
        if (pwd == null || pwd.isEmpty()) {
            return BackendServer.error(48001, "密码不能为空");
        }
        if (w.pwd != null && r.path.equals("redpacket/setpaypwd")) {
            return BackendServer.error(48008, "已设置支付密码");
        }
        if (r.get("secrettype1") != null) {
            w.secrets.put(r.get("secrettype1"), r.get("secretanswer1"));
            w.secrets.put(r.get("secrettype2"), r.get("secretanswer2"));
        }
        w.pwd = pwd;
        w.wrong = 0;
        r.user.issetpaypwd = 1;
        return envelope(null);
    }

    /** Null if pwd is the wallet password; else the refusal (48004 after too many wrong tries). */
    static Map<String, Object> checkPwd(Wallet w, String pwd) {
        synchronized (w) {
            if (w.pwd == null) {
                return BackendServer.error(48005, "请先设置支付密码");
            }
            if (w.wrong >= MAX_WRONG) {
                return BackendServer.error(48004, "密码错误次数过多，请找回密码");
            }
            if (!w.pwd.equals(pwd)) {
                return ++w.wrong >= MAX_WRONG ? BackendServer.error(48004, "密码错误次数过多，请找回密码")
                        : BackendServer.error(48003, "支付密码错误");
            }
            w.wrong = 0;
            return null;
        }
    }

    private Object createOrder(BackendServer.Request r, Wallet w) {
        long amount = r.getInt("amount", 0);
        String bizType = r.get("bizType");
        if (amount < 1 || bizType == null || !onPaid.containsKey(bizType) && !List.of("coin", "recharge", "frp").contains(bizType)) {
            return BackendServer.error(97001, "订单参数错误");
        }
        if ("coin".equals(bizType) && product(r.get("bizId"), amount) == null) {
            return BackendServer.error(97002, "商品不存在");
        }
        return BackendServer.ok(orderData(newOrder(r.user.uid, amount, bizType, r.get("bizId"), r.getInt("payType", PAY_WALLET))));
    }

    static Object[] product(String id, long price) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(id) && p[1].equals(price)) {
                return p;
            }
        }
        return null;
    }

    public Order newOrder(String uid, long amount, String bizType, String bizId, int payType) {
        return newOrder("" + nextId.incrementAndGet(), uid, amount, bizType, bizId, payType);
    }

    Order newOrder(String id, String uid, long amount, String bizType, String bizId, int payType) {
        Order o = new Order();
        o.orderId = id;
        o.uid = uid;
        o.amount = amount;
        o.bizType = bizType;
        o.bizId = bizId;
        o.payType = payType;
        orders.put(o.orderId, o);
        return o;
    }

    static Map<String, Object> orderData(Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("orderid", o.orderId);
        data.put("amount", o.amount);
        data.put("bizType", o.bizType);
        data.put("paytype", o.payType);
        data.put("isWalletPay", 1);
        if (o.payType == PAY_ALI) {
            // Unlike the order string Alipay's app SDK is handed in real use, this one holds only
            // the trade number and the fee, with no app id and no sign or sign_type fields, so
            // Alipay cannot start a payment from it.
            data.put("paySign", "out_trade_no=" + o.orderId + "&total_fee=" + o.amount);
            data.put("alipaysign", data.get("paySign"));
        } else if (o.payType == PAY_WX) {
            // Each WeChat Pay field here is made up locally. appid and partnerid are fixed
            // strings. prepayid is built from the order id instead of coming from WeChat Pay's
            // unified order call. paySign is not a signature over these fields, which WeChat Pay's
            // app SDK expects.
            data.put("appid", "wx_standin");
            data.put("partnerid", "standin");
            data.put("prepayid", "prepay_" + o.orderId);
            data.put("noncestr", Long.toHexString(o.orderId.hashCode()));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("packageValue", "Sign=WXPay");
            data.put("paySign", "sign_" + o.orderId);
        }
        return data;
    }

    /**
     * Pays an order once. Wallet: with pwd the wallet password is checked (withoutPwd 1 then allows later
     * payments without it); without pwd only after the user turned that on. Coins: from the iF coins.
     * Alipay/WeChat: not here (see notifyPaid).
     */
    Map<String, Object> pay(BackendServer.Request r, Wallet w, String orderId, int payType, String pwd, int withoutPwd) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || !o.uid.equals(r.user.uid)) {
            return BackendServer.error(97003, "订单不存在");
        }
        if (payType == PAY_WALLET && "recharge".equals(o.bizType)) {
            // Topping up the wallet from the wallet itself.
            return BackendServer.error(97004, "不支持的支付方式");
        }
        if (payType == PAY_WALLET) {
            if (pwd != null) {
                Map<String, Object> refused = checkPwd(w, pwd);
                if (refused != null) {
                    return refused;
                }
                if (withoutPwd == 1) {
                    w.withoutPwd = true;
                }
            } else if (w.pwd == null || !w.withoutPwd) {
                return BackendServer.error(48006, "未开启免密支付");
            }
        } else if (payType != PAY_COIN) {
            return BackendServer.error(97004, "不支持的支付方式");
        }
        synchronized (this) {
            Function<Order, Runnable> target = onPaid.get(o.bizType);
            Runnable after = target == null ? null : target.apply(o);
            if (o.paid || target != null && after == null) {
                return BackendServer.error(97005, "订单已支付");
            }
            synchronized (w) {
                if (payType == PAY_WALLET ? w.cash < o.amount : w.ifcoin < o.amount) {
                    return BackendServer.error(97010, "余额不足");
                }
            }
            if (payType == PAY_WALLET) {
                moveCash(o.uid, -o.amount, remark(o));
            } else {
                moveCoins(o.uid, -o.amount, remark(o));
            }
            settle(o, after);
        }
        return BackendServer.ok(orderData(o));
    }

    static String remark(Order o) {
        switch (o.bizType) {
            case "rp": case "frp": case "rpfc": return "发红包";
            case "coin": return "充值iF币";
            case "recharge": return "充值零钱";
            default: return "支付";
        }
    }

    private void settle(Order o, Runnable after) {
        o.paid = true;
        if ("coin".equals(o.bizType)) {
            for (Object[] p : PRODUCTS) {
                if (p[0].equals(o.bizId)) {
                    moveCoins(o.uid, (Integer) p[2] + (Integer) p[3], "充值iF币");
                }
            }
        } else if ("recharge".equals(o.bizType) && o.payType != PAY_WALLET) {
            moveCash(o.uid, o.amount, "充值零钱");
        }
        if (after != null) {
            after.run();
        }
    }

    /** Alipay's or WeChat's server telling the backend that an order was paid: only a test calls this. */
    public synchronized boolean notifyPaid(String orderId) {
        Order o = orders.get(orderId);
        Function<Order, Runnable> target = o == null ? null : onPaid.get(o.bizType);
        Runnable after = target == null ? null : target.apply(o);
        if (o == null || o.paid || target != null && after == null) {
            return false;
        }
        settle(o, after);
        return true;
    }
}
