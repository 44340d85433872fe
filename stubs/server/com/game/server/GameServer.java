/*
 * Stand-in for the SDK's own game server (accounts and login, SMS codes, real name, user centre,
 * gifts, coupons, orders and payments, role data, heartbeat, switches) and for the two outside
 * services the SDK reaches through it: the SMS gateway that receives the one-key registration text
 * (POST sms/receive: from, text) and the QQ / Weibo sign-in page that issues a third-party token
 * (GET/POST third/authorize). Plain HTTP on 127.0.0.1, form parameters in, JSON
 * {"status":1|0,"msg":...,"data":...} out; state in memory, lists seeded from data.json.
 * Run: java -cp <gson.jar>:<classes> com.game.server.GameServer [port] [data.json]
 */
package com.game.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    public static final int DEFAULT_PORT = 18088;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** An account; tests may read and change its fields. */
    public static class Account {
        public String uid, token, phone = "", nickname = "", password = "", regGuid = "";
        public int regType, coins, userPoint, promoteCoins, growth, playTime;
        public String name = "", idNo = "";
        public boolean verified;
        public String state = "", notice = "";
        boolean noticeDue;
        public String roleLevel = "", roleName = "", serverId = "";
        public boolean roleCreated, guideDone;
        final Map<String, String> third = new HashMap<>();
        final Map<String, String> gifts = new LinkedHashMap<>();
        final List<Coupon> coupons = new ArrayList<>();
        final Set<String> seenMsgs = new HashSet<>(), readMsgs = new HashSet<>(), seenGifts = new HashSet<>();
        final Set<Integer> seenActivities = new HashSet<>();
    }

    static class Coupon {
        String id, end, order;
        JsonObject tpl;
        boolean used;
    }

    /** An order; status is created, paid, cancelled or failed. */
    public static class Order {
        public String id, uid, payType, status, productName, couponId, orderNo, roleId, roleName, serverId;
        public int amount, payAmount;
    }

    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    // an HTML page or a redirect instead of JSON
    static class Page {
        final String html, location;

        Page(String html, String location) {
            this.html = html;
            this.location = location;
        }
    }

    private final int port;
    private final JsonObject data;
    private HttpServer http;
    private ExecutorService executor;
    private int nextUid = 100001, nextOrder, nextCoupon;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>();
    private final Map<String, String[]> onekey = new HashMap<>();
    private final Map<String, String[]> thirdTokens = new HashMap<>();
    private final Map<String, String[]> lastLogin = new HashMap<>();
    private final Map<String, String> bannerShown = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    public GameServer() throws IOException {
        this(DEFAULT_PORT, null);
    }

    public GameServer(int port, String dataPath) throws IOException {
        this.port = port;
        InputStream in = dataPath != null ? new FileInputStream(dataPath) : GameServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/com/game/server/data.json");
        }
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            newAccount(o.get("phone").getAsString(), o.get("password").getAsString(), 4, "").nickname = o.get("nickname").getAsString();
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : null);
        server.start();
        log("listening on http://127.0.0.1:" + server.port() + "/");
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http != null ? http.getAddress().getPort() : port;
    }

    // ---- accessors for tests

    /** The code last sent to the phone and not used yet, or null. */
    public synchronized String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** The account with this uid or phone, or null. */
    public synchronized Account account(String uidOrPhone) {
        return accounts.containsKey(uidOrPhone) ? accounts.get(uidOrPhone) : byPhone(uidOrPhone);
    }

    /** Marks an account "warned" or "banned" (or "" to clear); the next heartbeat carries the notice. */
    public synchronized void mark(String uid, String state, String message) {
        Account a = accounts.get(uid);
        a.state = state;
        a.notice = message == null ? "" : message;
        a.noticeDue = true;
    }

    /** The SMS gateway: a one-key registration text from the phone; returns the account's uid. */
    public synchronized String receiveSms(String from, String text) {
        // The sender number is taken from the request itself. On a real SMS gateway it is the
        // number the carrier delivered the text from.
        checkPhone(from);
        String[] parts = text == null ? new String[0] : text.split("#", -1);
        check(parts.length == 8 && parts[1].matches("\\d{7}") && !parts[7].isEmpty(), "短信内容无法识别");
        Account a = byPhone(from);
        if (a == null) {
            a = newAccount(from, parts[1], 1, parts[7]);
        }
        onekey.put(parts[7], new String[]{a.uid, parts[1]});
        log("SMS from " + from + " registered uid " + a.uid + " for device " + parts[7]);
        return a.uid;
    }

    /** The third party's sign-in: a token for the type ("qq" / "weibo") and the user's account there. */
    public synchronized String thirdToken(String type, String account) {
        check(("qq".equals(type) || "weibo".equals(type)) && account != null && !account.trim().isEmpty(), "不支持的授权");
        String token = randomText(24);
        thirdTokens.put(token, new String[]{type, type + ":" + account.trim(), ("qq".equals(type) ? "QQ用户" : "微博用户") + account.trim()});
        return token;
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    /** The seed data (switches, lists); tests may change it while the server runs. */
    public JsonObject data() {
        return data;
    }

    /** A valid 18-digit ID number for the birth date yyyyMMdd. */
    public static String makeIdNo(String birth) {
        String id = "110101" + birth + "123";
        return id + checkChar(id);
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        p.putAll(parse(body.hasNext() ? body.next() : ""));
        JsonObject json = new JsonObject();
        Object reply = null;
        try {
            synchronized (this) {
                reply = route(path, p, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            }
            json.addProperty("status", 1);
            json.addProperty("msg", "ok");
            json.add("data", reply instanceof JsonElement ? (JsonElement) reply : null);
        } catch (RuntimeException e) {
            json.addProperty("status", 0);
            json.addProperty("msg", e instanceof Refuse ? e.getMessage() : "服务器错误: " + e);
        }
        log(path + " " + p + " -> " + (reply instanceof Page ? "page" : json));
        Page page = reply instanceof Page ? (Page) reply : null;
        if (page != null && page.html == null) {
            exchange.getResponseHeaders().set("Location", page.location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] out = (page != null ? page.html : json.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                }
            }
        }
        return map;
    }

    private Object route(String path, Map<String, String> p, String base) throws IOException {
        String guid = s(p, "guid"), phone = s(p, "phone"), code = s(p, "code"), password = s(p, "password"), type = s(p, "type");
        Account a;
        switch (path) {
            // ---- device, switches, system
            case "device/activate":
                return null; // the request log is the record
            case "stat/page":
                check(!s(p, "page").isEmpty(), "页面名为空");
                return null; // the request log above is the statistics
            case "config/login_types":
                return obj("login_types", data.get("login_types"), "qq_login_type", data.get("qq_login_type"));
            case "config/local":
                return obj("forcedVerified", data.get("forcedVerified"));
            case "config/ad":
                check(data.getAsJsonObject("ad").get("enabled").getAsBoolean(), "广告未开启");
                return null;
            case "system/version":
                JsonObject v = data.getAsJsonObject("version");
                return obj("hasNewVersion", compareVersions(v.get("latest").getAsString(), s(p, "version")) > 0,
                        "version", v.get("latest"), "update_content", v.get("update_content"), "download_url", base + v.get("download_url").getAsString(),
                        "force_update", v.get("force_update"), "qq_login_type", data.get("qq_login_type"), "pay_type", data.get("pay_type"));
            case "system/banner":
                JsonObject banner = data.getAsJsonObject("banner");
                boolean show = banner.get("enabled").getAsBoolean() && !today().equals(bannerShown.get(guid));
                if (show) {
                    bannerShown.put(guid, today());
                }
                return obj("hasBanner", show, "image_url", link(banner.get("image_url").getAsString(), base),
                        "link_url", link(banner.get("link_url").getAsString(), base));
            // ---- login checks
            case "user/check_device":
                return obj("hasRegistered", devices.contains(guid) || devices.contains(s(p, "imei")));
            case "user/check_phone":
                return obj("hasRegistered", byPhone(phone) != null);
            case "user/check_guid":
                a = null;
                if ("old".equals(s(p, "scope"))) {
                    for (Account each : accounts.values()) {
                        a = guid.equals(each.regGuid) ? each : a;
                    }
                } else if (onekey.containsKey(guid)) {
                    a = accounts.get(onekey.get(guid)[0]);
                }
                return obj("hasRegistered", a != null, "regType", a == null ? 0 : a.regType);
            case "user/login_type":
                String[] last = lastLogin.get(guid);
                return obj("login_type", last == null ? data.get("default_login_type").getAsString() : last[0], "mobile", last == null ? "" : last[1]);
            // ---- login
            case "user/login":
                a = byPhone(s(p, "account"));
                for (Account each : accounts.values()) {
                    a = a == null && (each.uid.equals(s(p, "account")) || each.nickname.equals(s(p, "account"))) ? each : a;
                }
                check(a != null && !a.password.isEmpty() && a.password.equals(password), "账号或密码错误");
                return login(a, "login", guid);
            case "user/login_token":
                a = byToken(s(p, "token"));
                check(a != null, "登录已失效，请重新登录");
                return login(a, lastType(guid), guid);
            case "user/send_code":
                checkPhone(phone);
                code = String.valueOf(100000 + RANDOM.nextInt(900000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 300000)});
                // The code is only written to this log and kept for lastCode; nothing is texted to
                // the phone, as a real SMS service would do.
                log("SMS code for " + phone + ": " + code);
                return obj("firstNum", code.substring(0, 1));
            case "user/login_code":
                checkPhone(phone);
                useCode(phone, code);
                a = byPhone(phone);
                return login(a != null ? a : newAccount(phone, "", 4, guid), "captcha", guid);
            case "user/fast_login":
                if (!s(p, "uid").isEmpty()) {
                    a = accounts.get(s(p, "uid"));
                    check(a != null && a.regType == 2, "游客账号不存在");
                } else {
                    a = accounts.get(guests.get(guid));
                    if (a == null) {
                        a = newAccount("", "", 2, guid);
                        a.nickname = "yx_" + a.uid;
                        guests.put(guid, a.uid);
                    }
                }
                return login(a, "fastlogin", guid);
            case "user/onekey_login":
                String[] reg = onekey.get(guid);
                check(reg != null, "本机尚未通过短信注册");
                a = accounts.get(reg[0]);
                check(phone.isEmpty() || phone.equals(a.phone), "手机号与本机注册的不一致");
                return login(a, "onekey", guid);
            case "user/sms_login":
                reg = onekey.get(guid);
                check(reg != null && reg[1].equals(password), "尚未收到注册短信，请稍后再试");
                return login(accounts.get(reg[0]), "onekey_new", guid);
            case "user/third_login":
                String[] third = third(p);
                a = null;
                for (Account each : accounts.values()) {
                    a = third[1].equals(each.third.get(third[0])) ? each : a;
                }
                if (a == null) {
                    a = newAccount("", "", 3, guid);
                    a.nickname = third[2];
                    a.third.put(third[0], third[1]);
                }
                return login(a, "third_party_" + third[0], guid);
            case "third/authorize":
                if (s(p, "account").isEmpty()) {
                    // The sign-in page asks only for an account name, with no password, and issues
                    // a token as soon as the form is posted. The real QQ and Weibo sign-in pages
                    // authenticate the user before they grant any token.
                    return new Page("<html><body><h3>" + ("qq".equals(type) ? "QQ" : "微博") + "授权登录</h3>"
                            + "<form method='post' action='" + base + "third/authorize'>"
                            + "<input type='hidden' name='type' value='" + html(type) + "'>"
                            + "<input type='hidden' name='redirect_uri' value='" + html(s(p, "redirect_uri")) + "'>"
                            + "账号 <input name='account' value='player'> <button type='submit'>授权</button></form></body></html>", null);
                }
                String token = thirdToken(type, s(p, "account"));
                if (s(p, "redirect_uri").isEmpty()) {
                    return obj("token", token, "type", type);
                }
                return new Page(null, s(p, "redirect_uri") + (s(p, "redirect_uri").contains("?") ? "&" : "?")
                        + "type=" + type + "&token=" + URLEncoder.encode(token, "UTF-8"));
            case "sms/receive":
                return obj("uid", receiveSms(s(p, "from"), s(p, "text")));
            // ---- register and account
            case "user/register":
                checkPhone(phone);
                check(byPhone(phone) == null, "该手机号已注册");
                checkPassword(password);
                useCode(phone, code);
                return login(newAccount(phone, password, 4, guid), "login", guid);
            case "user/reset_password":
                checkPhone(phone);
                a = byPhone(phone);
                check(a != null, "该手机号未注册");
                checkPassword(password);
                useCode(phone, code);
                a.password = password;
                a.token = randomText(32);
                return null;
            case "user/bind_phone":
                a = me(p);
                check(a.phone.isEmpty(), "账号已绑定手机");
                freePhone(phone);
                checkPassword(password);
                useCode(phone, code);
                a.phone = phone;
                a.password = password;
                return user(a);
            case "user/change_phone":
                a = me(p);
                check(!a.phone.isEmpty(), "账号尚未绑定手机");
                freePhone(phone);
                useCode(phone, code);
                a.phone = phone;
                return user(a);
            case "user/third_bind":
                a = me(p);
                third = third(p);
                for (Account each : accounts.values()) {
                    check(each == a || !third[1].equals(each.third.get(third[0])), "该第三方账号已绑定其他账号");
                }
                a.third.put(third[0], third[1]);
                return user(a);
            case "user/info":
                return user(me(p));
            // ---- real name
            case "user/realname_info":
                a = me(p);
                return obj("realname", a.verified, "age_type", a.verified ? ageType(age(a.idNo.substring(6, 14))) : "", "play_time", a.playTime);
            case "user/bind_idcard":
                return bindIdCard(me(p), p);
            // ---- heartbeat, role
            case "game/heartbeat":
                a = me(p);
                if ("1".equals(s(p, "foreground"))) {
                    a.playTime += Math.max(0, Math.min(600, toInt(s(p, "interval"), "间隔有误")));
                }
                JsonObject beat = obj("play_time", a.playTime);
                if ("banned".equals(a.state) || "warned".equals(a.state) && a.noticeDue) {
                    beat.add("notice", obj("title", "banned".equals(a.state) ? "封号通知" : "账号警告", "message", a.notice));
                    a.noticeDue = false;
                }
                return beat;
            case "role/event":
                a = me(p);
                if ("1".equals(type)) {
                    a.roleCreated = true;
                } else if ("2".equals(type)) {
                    a.guideDone = true;
                } else {
                    throw new Refuse("未知的角色事件");
                }
                return null;
            case "role/update":
                a = me(p);
                if (p.containsKey("level")) {
                    a.roleLevel = String.valueOf(Math.max(0, toInt(s(p, "level"), "等级有误")));
                }
                a.roleName = p.containsKey("role_name") ? s(p, "role_name") : a.roleName;
                a.serverId = p.containsKey("server_id") ? s(p, "server_id") : a.serverId;
                return null;
            // ---- user centre
            case "center/new_status":
                a = me(p);
                int news = 0, acts = 0, gifts = 0;
                for (JsonElement msg : data.getAsJsonArray("messages")) {
                    String id = str(msg, "article_id");
                    news += a.seenMsgs.contains(id) || a.readMsgs.contains(id) ? 0 : 1;
                }
                for (JsonElement act : data.getAsJsonArray("activities")) {
                    acts += a.seenActivities.contains(m(act).get("id").getAsInt()) ? 0 : 1;
                }
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    gifts += vipLevelOf(g) > 0 || a.seenGifts.contains(str(g, "gift_id")) || a.gifts.containsKey(str(g, "gift_id")) ? 0 : 1;
                }
                return obj("count", obj("news", news, "activity", acts, "gifts", gifts));
            case "center/tips":
                a = me(p);
                int[] waiting = vipWaiting(a);
                return obj("vip_level", vipLevel(a), "wait_to_get_vip_gift", String.valueOf(waiting[0] + waiting[1]));
            case "center/activities":
                a = me(p);
                JsonArray list = new JsonArray();
                for (JsonElement act : data.getAsJsonArray("activities")) {
                    JsonObject o = m(act).deepCopy();
                    o.addProperty("more_url", link(str(act, "more_url"), base));
                    a.seenActivities.add(o.get("id").getAsInt());
                    list.add(o);
                }
                return obj("list", list);
            case "center/messages":
                a = me(p);
                list = new JsonArray();
                for (JsonElement msg : data.getAsJsonArray("messages")) {
                    JsonObject o = m(msg).deepCopy();
                    o.addProperty("link", link(str(msg, "link"), base));
                    o.addProperty("is_read", a.readMsgs.contains(str(msg, "article_id")));
                    list.add(o);
                }
                return obj("result", list);
            case "center/messages_read":
                a = me(p);
                for (JsonElement msg : data.getAsJsonArray("messages")) {
                    a.seenMsgs.add(str(msg, "article_id"));
                }
                return null;
            case "center/message_read":
                a = me(p);
                check(find("messages", "article_id", s(p, "article_id")) != null, "消息不存在");
                a.readMsgs.add(s(p, "article_id"));
                return null;
            case "center/gifts":
                a = me(p);
                list = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    if (vipLevelOf(g) == 0) {
                        list.add(gift(a, g, base));
                    }
                }
                return obj("list", list);
            case "center/gifts_read":
                a = me(p);
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    a.seenGifts.add(str(g, "gift_id"));
                }
                return null;
            case "center/gift_code":
                return obj("coupon_sn", takeGift(me(p), s(p, "gift_id")));
            case "center/my_gifts":
                a = me(p);
                list = new JsonArray();
                for (Map.Entry<String, String> got : a.gifts.entrySet()) {
                    list.add(obj("gift_name", find("gifts", "gift_id", got.getKey()).get("gift_name"), "coupon_sn", got.getValue()));
                }
                return obj("result", list);
            case "center/vip":
                a = me(p);
                int level = vipLevel(a);
                JsonArray levels = data.getAsJsonArray("vip_levels");
                waiting = vipWaiting(a);
                int vipActivities = 0;
                for (JsonElement act : data.getAsJsonArray("activities")) {
                    vipActivities += m(act).has("vip") && m(act).get("vip").getAsBoolean() ? 1 : 0;
                }
                JsonArray vipGifts = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    if (vipLevelOf(g) > 0) {
                        vipGifts.add(gift(a, g, base));
                    }
                }
                return obj("vip_level", String.valueOf(level), "growth", String.valueOf(a.growth),
                        "next_vip_growth", levels.get(Math.min(level + 1, levels.size() - 1)).getAsInt(),
                        "wait_to_get_week_vip_gift", String.valueOf(waiting[0]), "vip_activity_count", String.valueOf(vipActivities),
                        "wait_to_get_upgrade_vip_gift", String.valueOf(waiting[1]), "vip_gifts", vipGifts);
            // ---- coupons and payment
            case "coupon/list":
                a = me(p);
                list = new JsonArray();
                for (Coupon c : a.coupons) {
                    if (usable(c)) {
                        list.add(obj("pay_coupon_id", c.id, "pay_coupon_name", c.tpl.get("pay_coupon_name"), "deduct_amount", c.tpl.get("deduct_amount"),
                                "need_amount", c.tpl.get("need_amount"), "end_time", c.end, "is_expiring", c.end.compareTo(day(3)) <= 0, "has_get", true));
                    }
                }
                int claimable = 0;
                for (JsonElement t : data.getAsJsonArray("coupons")) {
                    boolean has = false;
                    for (Coupon c : a.coupons) {
                        has |= c.tpl == t;
                    }
                    claimable += m(t).has("claimable") && m(t).get("claimable").getAsBoolean() && !has ? 1 : 0;
                }
                return obj("list", list, "wait_to_get_coupon", String.valueOf(claimable));
            case "pay/coin":
            case "pay/promote":
            case "pay/create_order":
                return pay(me(p), p, path);
            case "pay/report":
                a = me(p);
                Order o = orders.get(s(p, "order_id"));
                check(o != null && o.uid.equals(a.uid) && "created".equals(o.status), "订单状态有误");
                String result = s(p, "result");
                o.status = "paid".equals(result) ? "paid" : "cancel".equals(result) ? "cancelled" : "failed";
                for (Coupon c : a.coupons) {
                    if (o.id.equals(c.order)) {
                        c.used = "paid".equals(o.status);
                        c.order = c.used ? o.id : null;
                    }
                }
                a.growth += "paid".equals(o.status) ? o.payAmount * 10 : 0;
                return null;
            // ---- pages the SDK's web views open
            case "page/activity":
            case "page/message":
                JsonObject item = "page/activity".equals(path) ? find("activities", "id", s(p, "id")) : find("messages", "article_id", s(p, "id"));
                check(item != null, "页面不存在");
                return new Page("<html><body><h3>" + html(str(item, "title")) + "</h3><p>"
                        + html(item.has("desc") ? str(item, "desc") : str(item, "content")) + "</p></body></html>", null);
            case "page/download":
                return new Page("<html><body>最新版本 " + html(data.getAsJsonObject("version").get("latest").getAsString()) + "</body></html>", null);
            default:
                throw new Refuse("未知的接口: " + path);
        }
    }

    // ---- accounts

    private Account newAccount(String phone, String password, int regType, String guid) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.token = randomText(32);
        a.phone = phone;
        a.password = password;
        a.regType = regType;
        a.regGuid = guid;
        JsonObject gift = data.getAsJsonObject("new_user");
        a.coins = gift.get("coins").getAsInt();
        a.userPoint = gift.get("user_point").getAsInt();
        a.promoteCoins = gift.get("promote_coins").getAsInt();
        accounts.put(a.uid, a);
        for (JsonElement id : gift.getAsJsonArray("coupons")) {
            grant(a, id.getAsString());
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (!token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private Account me(Map<String, String> p) {
        Account a = byToken(s(p, "token"));
        check(a != null, "请先登录");
        return a;
    }

    private JsonObject login(Account a, String type, String guid) {
        check(!"banned".equals(a.state), "账号已被封号：" + a.notice);
        devices.add(guid);
        lastLogin.put(guid, new String[]{type, a.phone});
        return user(a);
    }

    private String lastType(String guid) {
        return lastLogin.containsKey(guid) ? lastLogin.get(guid)[0] : "login";
    }

    private JsonObject user(Account a) {
        int coupons = 0;
        for (Coupon c : a.coupons) {
            coupons += usable(c) ? 1 : 0;
        }
        return obj("uid", a.uid, "phone", a.phone, "nickname", a.nickname, "token", a.token, "avatar", "",
                "coins", String.valueOf(a.coins), "user_point", String.valueOf(a.userPoint),
                "promote_coins", String.valueOf(a.promoteCoins), "pay_coupon_count_all", String.valueOf(coupons),
                "encrypt_phone", a.phone.isEmpty() ? "" : a.phone.substring(0, 3) + "****" + a.phone.substring(7),
                "name", a.verified ? a.name : "", "idNo", a.verified ? a.idNo : "", "needBindIdCardInfo", !a.verified);
    }

    private String[] third(Map<String, String> p) {
        String[] t = thirdTokens.get(s(p, "third_token"));
        check(t != null && t[0].equals(s(p, "type")), "第三方授权无效");
        return t;
    }

    private void checkPhone(String phone) {
        check(phone != null && phone.matches("1\\d{10}"), "手机号格式不正确");
    }

    private void freePhone(String phone) {
        checkPhone(phone);
        check(byPhone(phone) == null, "该手机号已被其他账号绑定");
    }

    private static void checkPassword(String password) {
        check(password.length() >= 6 && password.length() <= 20, "密码长度应为6-20位");
    }

    private void useCode(String phone, String code) {
        String[] sent = codes.get(phone);
        check(sent != null && Long.parseLong(sent[1]) >= System.currentTimeMillis() && sent[0].equals(code), "验证码错误或已过期");
        codes.remove(phone);
    }

    // ---- real name

    private JsonObject bindIdCard(Account a, Map<String, String> p) {
        String name = s(p, "name"), idNo = s(p, "idNo").toUpperCase(), phone = s(p, "phone");
        check(name.matches("[\\u4e00-\\u9fa5·]{2,15}"), "请输入正确的姓名");
        check(birth(idNo) != null, "身份证号格式不正确");
        if (!phone.isEmpty()) {
            checkPhone(phone);
            useCode(phone, s(p, "code"));
            if (a.phone.isEmpty() && byPhone(phone) == null) {
                a.phone = phone;
            }
        }
        if (a.verified) {
            return obj("status", false, "errortext", "该账号已完成实名认证");
        }
        // the binding is kept either way; verified only when the check passes
        a.name = name;
        a.idNo = idNo;
        a.verified = true;
        for (JsonElement listed : data.getAsJsonArray("realname_blacklist")) {
            a.verified &= !listed.getAsString().equals(name) && !listed.getAsString().equals(idNo);
        }
        return obj("status", a.verified, "errortext", a.verified ? "" : "实名信息核验未通过");
    }

    private static String checkChar(String id17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id17.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return String.valueOf("10X98765432".charAt(sum % 11));
    }

    // the birth date yyyyMMdd of a well-formed ID number, else null
    private static String birth(String idNo) {
        if (!idNo.matches("\\d{17}[\\dX]") || !checkChar(idNo.substring(0, 17)).equals(idNo.substring(17))) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(idNo.substring(6, 14)).after(new Date()) ? null : idNo.substring(6, 14);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int age(String birth) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birth.substring(4)) ? age - 1 : age;
    }

    private static String ageType(int age) {
        return age < 8 ? "child" : age < 18 ? "minor" : "adult";
    }

    // ---- gifts and VIP

    private JsonObject gift(Account a, JsonElement g, String base) {
        String id = str(g, "gift_id");
        int total = m(g).get("total").getAsInt();
        String got = a.gifts.get(id);
        return obj("gift_id", id, "gift_name", str(g, "gift_name"), "game_icon", link(m(g).has("game_icon") ? str(g, "game_icon") : "", base),
                "gift_content", str(g, "gift_content"), "gift_use_type", str(g, "gift_use_type"), "gift_end_time", str(g, "gift_end_time"),
                "gift_active_per", (total - taken(id)) * 100 / total, "user_point", m(g).get("user_point").getAsInt(),
                "geted", got != null, "coupon_sn", got == null ? "" : got);
    }

    private int taken(String giftId) {
        int n = 0;
        for (Account each : accounts.values()) {
            n += each.gifts.containsKey(giftId) ? 1 : 0;
        }
        return n;
    }

    private String takeGift(Account a, String giftId) {
        JsonObject g = find("gifts", "gift_id", giftId);
        check(g != null, "礼包不存在");
        check(!a.gifts.containsKey(giftId), "您已领取过该礼包");
        check(vipLevelOf(g) <= vipLevel(a), "VIP等级不足");
        check(taken(giftId) < g.get("total").getAsInt(), "礼包已领完");
        int cost = g.get("user_point").getAsInt();
        check(a.userPoint >= cost, "积分不足");
        a.userPoint -= cost;
        String code = giftId.toUpperCase() + "-" + randomText(8).toUpperCase();
        a.gifts.put(giftId, code);
        return code;
    }

    private int vipLevel(Account a) {
        JsonArray levels = data.getAsJsonArray("vip_levels");
        int level = 0;
        for (int i = 0; i < levels.size(); i++) {
            level = a.growth >= levels.get(i).getAsInt() ? i : level;
        }
        return level;
    }

    private static int vipLevelOf(JsonElement gift) {
        return m(gift).has("vip_level") ? m(gift).get("vip_level").getAsInt() : 0;
    }

    // VIP gifts open to the user and not taken: {week, upgrade}
    private int[] vipWaiting(Account a) {
        int[] waiting = new int[2];
        for (JsonElement g : data.getAsJsonArray("gifts")) {
            if (vipLevelOf(g) > 0 && vipLevelOf(g) <= vipLevel(a) && !a.gifts.containsKey(str(g, "gift_id"))) {
                waiting["week".equals(str(g, "kind")) ? 0 : 1]++;
            }
        }
        return waiting;
    }

    // ---- coupons and payment

    private void grant(Account a, String templateId) {
        JsonObject tpl = find("coupons", "id", templateId);
        check(a != null && tpl != null, "账号或优惠券不存在");
        Coupon c = new Coupon();
        c.id = "cp" + (++nextCoupon);
        c.tpl = tpl;
        c.end = day(tpl.get("days").getAsInt());
        a.coupons.add(c);
    }

    private boolean usable(Coupon c) {
        return !c.used && c.order == null && c.end.compareTo(today()) >= 0;
    }

    private JsonObject pay(Account a, Map<String, String> p, String path) {
        Order o = new Order();
        o.amount = toInt(s(p, "amount"), "订单金额有误");
        check(o.amount > 0, "订单金额有误");
        o.productName = s(p, "product_name");
        check(!o.productName.isEmpty(), "商品名称不能为空");
        Coupon coupon = null;
        if (!"pay/promote".equals(path) && !s(p, "coupon_id").isEmpty()) {
            for (Coupon c : a.coupons) {
                coupon = c.id.equals(s(p, "coupon_id")) ? c : coupon;
            }
            check(coupon != null && usable(coupon) && coupon.tpl.get("need_amount").getAsInt() <= o.amount, "优惠券不可用");
        }
        o.payAmount = Math.max(0, o.amount - (coupon == null ? 0 : coupon.tpl.get("deduct_amount").getAsInt()));
        o.payType = "pay/coin".equals(path) ? "coin" : "pay/promote".equals(path) ? "promote" : s(p, "pay_type");
        check("alipay".equals(o.payType) || "wechat".equals(o.payType) || !"pay/create_order".equals(path), "不支持的支付方式");
        check(!"coin".equals(o.payType) || a.coins >= o.payAmount, "猫币余额不足");
        check(!"promote".equals(o.payType) || a.promoteCoins >= o.payAmount, "推广币余额不足");
        o.id = "GM" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++nextOrder);
        o.uid = a.uid;
        o.couponId = coupon == null ? "" : coupon.id;
        o.orderNo = s(p, "order_no");
        o.roleId = s(p, "role_id");
        o.roleName = s(p, "role_name");
        o.serverId = s(p, "server_id");
        orders.put(o.id, o);
        if (coupon != null) {
            coupon.order = o.id;
        }
        if ("coin".equals(o.payType) || "promote".equals(o.payType)) {
            o.status = "paid";
            if (coupon != null) {
                coupon.used = true;
            }
            a.growth += o.payAmount * 10;
            if ("coin".equals(o.payType)) {
                a.coins -= o.payAmount;
                return obj("order_id", o.id, "coins", String.valueOf(a.coins));
            }
            a.promoteCoins -= o.payAmount;
            return obj("order_id", o.id, "promote_coins", String.valueOf(a.promoteCoins));
        }
        o.status = "created";
        return obj("order_id", o.id, "channel_order_info", obj("pay_info", "order_id=" + o.id + "&amount=" + o.payAmount + "&subject=" + o.productName));
    }

    // ---- helpers

    private static void check(boolean ok, String refusal) {
        if (!ok) {
            throw new Refuse(refusal);
        }
    }

    private static String s(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int toInt(String text, String error) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Refuse(error);
        }
    }

    private static JsonObject m(JsonElement e) {
        return e.getAsJsonObject();
    }

    private static String str(JsonElement e, String key) {
        JsonElement value = m(e).get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e, key).equals(value)) {
                return m(e);
            }
        }
        return null;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    // a link of the data file made absolute on this server
    private static String link(String url, String base) {
        return url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(RANDOM.nextInt(36)));
        }
        return sb.toString();
    }

    private static String today() {
        return day(0);
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = ((b.isEmpty() ? "0" : b) + ".0.0.0").split("\\.");
        for (int i = 0, d; i < x.length; i++) {
            if ((d = toInt(x[i], "版本号有误") - toInt(y[i], "版本号有误")) != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void log(String line) {
        System.out.println("[GameServer] " + line);
    }
}
