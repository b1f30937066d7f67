/*
 * Stands in for the SDK's back end, which is not part of this project: one in-memory server on
 * 127.0.0.1. HTTP on the port of GAME_BASE_URL (the AES-wrapped JSON API, the captcha, the pages)
 * and a websocket on 9067 for pay results. SMS codes are written to System.out in place of an SMS
 * gateway. Billing is a stand-in too: an order stays unpaid until a test calls markPaid.
 */
package stub.backend;

import com.game.mobile.utils.AESUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String COOKIE = "TRSESSID";
    private static final int WS_PORT = 9067;
    private static final long SMS_TTL = 5 * 60 * 1000L;
    private static BackendServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final String base;
    private PaySocket socket;

    // in-memory state, guarded by this
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> errorLogs = new ArrayList<>();
    private String lastCaptcha;
    private String lastOrderId;
    private int nextUid = 100001;
    private int nextOrder = 1;
    private long loginSeq;

    private static class Account {
        String uid, username, password, phone, idCard, realName, sex, token;
        boolean openid, adult;
        long lastLogin;
        final Set<String> devices = new LinkedHashSet<>();
        final List<Map<String, Object>> roles = new ArrayList<>();
    }

    private static class Session {
        String id, username, captcha, bindPhone, forgetUser;
    }

    private static class Sms {
        String code;
        long at;
    }

    private static class Order {
        String orderId, username, amount, ack;
        Map<String, String> params;
        boolean paid, acked, firstPay;
    }

    private BackendServer(String base) {
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = startInProcess();
        System.out.println("[backend] listening on " + s.base + " and ws://127.0.0.1:" + WS_PORT);
        new CountDownLatch(1).await();
    }

    /** Starts the stand-in once per class loader; later calls return the running one. */
    public static synchronized BackendServer startInProcess() {
        if (instance == null) {
            BackendServer s = new BackendServer(readBaseUrl());
            try {
                s.start();
            } catch (Exception e) {
                throw new IllegalStateException("back-end stand-in did not start", e);
            }
            instance = s;
        }
        return instance;
    }

    private static String readBaseUrl() {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(
                "src/main/assets/GAME_developer_config.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            System.out.println("[backend] no settings file, using port 18088");
        }
        String url = p.getProperty("GAME_BASE_URL", "http://127.0.0.1:18088/").trim();
        return url.endsWith("/") ? url : url + "/";
    }

    private void start() throws Exception {
        int port = URI.create(base).getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 18088 : port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
        socket = new PaySocket();
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS) || socket.failure != null) {
            http.stop(0);
            throw new IllegalStateException("websocket port " + WS_PORT, socket.failure);
        }
    }

    // ---- test hooks ----

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized String captchaCode() {
        return lastCaptcha;
    }

    /** Billing stand-in: marks the order paid and sends order_notify to the owner's sockets. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderId);
        if (o.paid) return;
        o.firstPay = true;
        for (Order other : orders.values()) {
            if (other.paid && other.username.equals(o.username)) o.firstPay = false;
        }
        o.paid = true;
        o.ack = hex(8);
        log("order " + orderId + " paid, " + o.amount + " yuan");
        String msg = notifyJson(o);
        for (Map.Entry<WebSocket, String> e : socket.users.entrySet()) {
            if (e.getValue().equals(o.username) && e.getKey().isOpen()) e.getKey().send(msg);
        }
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The order's page parameters plus orderId, username, amount, paid, acked, firstPay. */
    public synchronized Map<String, Object> order(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return null;
        Map<String, Object> m = new LinkedHashMap<String, Object>(o.params);
        m.put("orderId", o.orderId);
        m.put("username", o.username);
        m.put("amount", o.amount);
        m.put("paid", o.paid);
        m.put("acked", o.acked);
        m.put("firstPay", o.firstPay);
        return m;
    }

    public synchronized Map<String, Object> account(String username) {
        Account a = accounts.get(username);
        if (a == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", a.uid);
        m.put("username", a.username);
        m.put("password", a.password);
        m.put("phone", a.phone);
        m.put("id_card", a.idCard);
        m.put("real_name", a.realName);
        m.put("adult", a.adult);
        m.put("openid", a.openid);
        m.put("devices", new ArrayList<>(a.devices));
        return m;
    }

    /** The last role data the account submitted (fields as sent), or null. */
    public synchronized Map<String, Object> roleData(String username) {
        Account a = accounts.get(username);
        return a == null || a.roles.isEmpty() ? null : a.roles.get(a.roles.size() - 1);
    }

    public synchronized List<Map<String, Object>> roleHistory(String username) {
        Account a = accounts.get(username);
        return a == null ? null : new ArrayList<>(a.roles);
    }

    public synchronized List<String> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    /** The account logged in on the session, or null when the session is closed or unknown. */
    public synchronized String sessionUser(String sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? null : s.username;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            // raw text: "//index/captcha" would parse as a URI with authority "index"
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String rawPath = q < 0 ? raw : raw.substring(0, q);
            String query = q < 0 ? "" : raw.substring(q + 1);
            String path = rawPath.replaceAll("/+", "/");
            Map<String, String> p = parseQuery(query);
            if (rawPath.startsWith("/1")) {
                api(ex, rawPath.substring(2));
            } else if (path.equals("/login/logout")) {
                logout(ex);
            } else if (path.equals("/index/captcha")) {
                captcha(ex);
            } else if (path.equals("/error_page/agreement.html")) {
                html(ex, page("用户协议", "<p>欢迎使用本游戏平台。注册或登录即表示您同意本协议。</p>"
                        + "<p>1. 请妥善保管账号和密码，不得转让或出借账号。</p>"
                        + "<p>2. 我们依法保护您的个人信息，仅用于账号、实名认证与支付服务。</p>"
                        + "<p>3. 未成年人应在监护人指导下使用，并遵守防沉迷规定。</p>"));
            } else if (path.startsWith("/game_gift/card/list/game_id/")) {
                html(ex, gifts(path.substring("/game_gift/card/list/game_id/".length()), p.get("session_id")));
            } else if (path.equals("/kf/online.html")) {
                html(ex, page("在线客服", "<p>客服在线时间：每天 9:00 - 22:00</p>"
                        + "<p>请描述您遇到的问题，并留下账号与区服，客服将尽快为您处理。</p>"
                        + "<form><textarea name='q' rows='5' style='width:100%'></textarea>"
                        + "<button type='submit'>提交</button></form>"));
            } else if (path.equals("/download.html")) {
                html(ex, page("游戏下载", "<p>扫码或点击下方按钮下载最新版游戏客户端。</p>"
                        + "<p><a href='" + base + "download.html'>立即下载</a></p>"));
            } else if (path.equals("/static/wechat_mp.png")) {
                send(ex, 200, "image/png", qrImage("wechat_mp"));
            } else if (path.equals("/pay/order")) {
                html(ex, payPage(p));
            } else if (path.equals("/pay/order/status")) {
                send(ex, 200, "text/plain", payStatus(p).getBytes(StandardCharsets.UTF_8));
            } else {
                fail(ex, 404, "页面不存在");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                fail(ex, 500, "服务器错误");
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String iv) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req;
        try {
            req = JsonParser.parseString(AESUtil.decrypt(body, iv)).getAsJsonObject();
        } catch (Throwable e) {
            fail(ex, 400, "请求数据无效");
            return;
        }
        Map<String, Object> reply;
        synchronized (this) {
            reply = call(session(ex, true), req);
        }
        String json = gson.toJson(reply);
        log(str(req, "uri") + " -> " + json);
        String wrapped = "[" + gson.toJson(AESUtil.encrypt(json, iv)) + "," + gson.toJson(iv) + "]";
        send(ex, 200, "application/json", wrapped.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> call(Session s, JsonObject req) {
        String imei = str(req, "imei");
        switch (str(req, "uri")) {
            case "/sdk/init":
                return init();
            case "/register":
                return register(str(req, "username"), str(req, "password"));
            case "/login":
                return login(s, str(req, "username"), str(req, "password"), imei);
            case "/login/openid/!/type/cellphone":
                return cellphone(s, str(req, "cellphone"), str(req, "code"), imei);
            case "/sdk/imei":
                return history(imei);
            case "/login/aggregate":
                return aggregate(s, str(req, "token"), str(req, "login_msg"), str(req, "channel"), imei);
            case "/user/password":
                return changePassword(s, str(req, "old_password"), str(req, "password"));
            case "/user/forget":
                return forget(s, str(req, "username"), str(req, "captcha"), str(req, "type"),
                        str(req, "password"), str(req, "code"));
            case "/user/bind_phone":
                return bindPhone(s, str(req, "phone"), str(req, "type"), str(req, "code"));
            case "/user/realname":
                return realName(s, str(req, "real_name"), str(req, "id_card").toUpperCase());
            case "/sdk/role":
                return role(s, req.get("role"));
            case "/sdk/error":
                errorLogs.add(str(req, "error"));
                log("crash log from " + str(req, "username") + " (" + imei + ")");
                return ok("上报成功");
            default:
                return error("未知的请求");
        }
    }

    private Map<String, Object> init() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("notice", "欢迎来到游戏世界，请文明游戏，祝您游戏愉快！");
        d.put("examining", "0");
        d.put("user_protocol", base + "error_page/agreement.html");
        d.put("register_method", "phone");
        d.put("gm_url", base + "kf/online.html");
        d.put("gm_qq", "800018088");
        d.put("gm_phone", "4008018088");
        d.put("wechat_mp", "乐腾游戏");
        d.put("wechat_mp_img", base + "static/wechat_mp.png");
        d.put("download_url", base + "download.html");
        d.put("force_adult_verify", "0");
        Map<String, Object> r = ok("");
        r.put("data", d);
        return r;
    }

    private Map<String, Object> register(String username, String password) {
        if (!username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) return error("账号需为4-20位字母、数字或下划线，并以字母开头");
        if (password.length() < 6 || password.length() > 20) return error("密码长度为6-20位");
        if (accounts.containsKey(username)) return error("该账号已被注册");
        newAccount(username).password = password;
        log("registered " + username);
        return ok("注册成功");
    }

    private Map<String, Object> login(Session s, String username, String password, String imei) {
        Account a = accounts.get(username);
        if (a == null) return error("账号不存在");
        // the device password is accepted for accounts that logged in from that device
        boolean devicePwd = !imei.isEmpty() && a.devices.contains(imei)
                && password.equals(AESUtil.encrypt(imei, ""));
        if (!devicePwd && (a.password == null || !a.password.equals(password))) return error("账号或密码错误");
        return loginReply(s, a, imei);
    }

    private Map<String, Object> cellphone(Session s, String phone, String code, String imei) {
        if (!phone.matches("1\\d{10}")) return error("请输入正确的手机号");
        if (code.isEmpty()) {
            sendSms(phone);
            return ok("验证码已发送");
        }
        if (!checkSms(phone, code)) return error("验证码错误或已失效");
        Account a = byPhone(phone);
        if (a == null) {
            if (accounts.containsKey(phone)) return error("该手机号已解绑，请使用账号密码登录");
            a = newAccount(phone);
            a.phone = phone;
            a.openid = true;
            log("phone account " + phone + " created");
        }
        return loginReply(s, a, imei);
    }

    private Map<String, Object> loginReply(Session s, Account a, String imei) {
        if (!imei.isEmpty()) a.devices.add(imei);
        a.lastLogin = ++loginSeq;
        a.token = hex(16);
        s.username = a.username;
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("username", a.username);
        u.put("token", a.token);
        u.put("is_bind_phone", a.phone != null);
        u.put("bind_phone", a.phone == null ? "" : mask(a.phone, 3, 2));
        u.put("id_card", a.idCard == null ? "" : mask(a.idCard, 3, 4));
        u.put("openid", a.openid);
        u.put("adult", a.adult);
        u.put("adultVerify", a.idCard == null);
        Map<String, Object> r = ok("登录成功");
        r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("session_id", s.id);
        r.put("adultVerify", a.idCard == null);
        r.put("user", u);
        log(a.username + " logged in, session " + s.id);
        return r;
    }

    private Map<String, Object> history(String imei) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!imei.isEmpty() && a.devices.contains(imei)) list.add(a);
        }
        list.sort(new Comparator<Account>() {
            @Override
            public int compare(Account x, Account y) {
                return Long.compare(y.lastLogin, x.lastLogin);
            }
        });
        List<Map<String, Object>> items = new ArrayList<>();
        for (Account a : list) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("username", a.username);
            item.put("imei", imei);
            items.add(item);
        }
        Map<String, Object> r = ok("");
        r.put("items", items);
        return r;
    }

    private Map<String, Object> aggregate(Session s, String token, String loginMsg, String channel, String imei) {
        // the channel's user id from its login message, else the account of the SDK token
        String id = "";
        try {
            JsonObject m = JsonParser.parseString(loginMsg).getAsJsonObject();
            for (String k : new String[]{"uid", "userId", "user_id", "openid"}) {
                if (id.isEmpty()) id = str(m, k);
            }
        } catch (Exception e) {
            id = loginMsg.trim();
        }
        Account a = null;
        if (!id.isEmpty()) {
            String name = (channel.isEmpty() ? "channel" : channel) + "_" + id;
            a = accounts.get(name);
            if (a == null) {
                a = newAccount(name);
                a.openid = true;
            }
        } else if (!token.isEmpty()) {
            for (Account x : accounts.values()) {
                if (token.equals(x.token)) a = x;
            }
        }
        if (a == null) return error("渠道登录信息无效");
        Map<String, Object> login = loginReply(s, a, imei);
        BigDecimal sum = BigDecimal.ZERO;
        int times = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.username.equals(a.username)) {
                sum = sum.add(new BigDecimal(o.amount));
                times++;
            }
        }
        Map<String, Object> r = ok("登录成功");
        r.put("uid", a.uid);
        r.put("username", a.username);
        r.put("token", a.token);
        r.put("timestamp", login.get("timestamp"));
        r.put("session_id", s.id);
        r.put("pay_amount", sum.toPlainString());
        r.put("pay_times", String.valueOf(times));
        r.put("adult", a.adult);
        return r;
    }

    private Map<String, Object> changePassword(Session s, String oldPwd, String newPwd) {
        Account a = user(s);
        if (a == null) return error("登录已失效，请重新登录");
        if (a.password != null && !a.password.equals(oldPwd)) return error("原密码错误");
        if (newPwd.length() < 6 || newPwd.length() > 20) return error("新密码长度为6-20位");
        a.password = newPwd;
        a.openid = false;
        return ok("密码修改成功，请重新登录");
    }

    private Map<String, Object> forget(Session s, String username, String captcha, String type,
                                       String password, String code) {
        Map<String, Object> r;
        Account a = accounts.get(username);
        if (a == null) {
            r = error("账号不存在");
        } else if (type.equals("0")) {
            if (s.captcha == null || !s.captcha.equalsIgnoreCase(captcha)) {
                r = error("图形验证码错误");
            } else if (a.phone == null) {
                r = error("该账号未绑定手机，请联系客服找回密码");
            } else {
                s.captcha = null;
                s.forgetUser = username;
                r = ok("");
                r.put("phone", mask(a.phone, 3, 2));
            }
        } else if (!username.equals(s.forgetUser)) {
            r = error("请先完成图形验证码验证");
        } else if (type.equals("1")) {
            sendSms(a.phone);
            r = ok("验证码已发送至" + mask(a.phone, 3, 2));
            r.put("phone", mask(a.phone, 3, 2));
            r.put("sms_status", "1");
        } else if (type.equals("2")) {
            if (!checkSms(a.phone, code)) {
                r = error("验证码错误或已失效");
            } else if (password.length() < 6 || password.length() > 20) {
                r = error("密码长度为6-20位");
            } else {
                a.password = password;
                a.openid = false;
                s.forgetUser = null;
                r = ok("密码重置成功，请使用新密码登录");
            }
        } else {
            r = error("未知的操作");
        }
        if (!r.containsKey("sms_status")) r.put("sms_status", "0");
        return r;
    }

    private Map<String, Object> bindPhone(Session s, String phone, String type, String code) {
        Account a = user(s);
        if (a == null) return error("登录已失效，请重新登录");
        // an empty phone sends the code to the bound phone (changing the bound phone)
        String target = type.equals("1") && phone.isEmpty() ? a.phone : phone;
        if (target == null || target.isEmpty()) return error("请输入手机号");
        if (!target.matches("1\\d{10}")) return error("请输入正确的手机号");
        Account owner = byPhone(target);
        if (!phone.isEmpty() && owner != null && owner != a) return error("该手机号已绑定其他账号");
        if (type.equals("1")) {
            sendSms(target);
            s.bindPhone = target;
            return ok("验证码已发送");
        }
        if (!type.equals("2")) return error("未知的操作");
        // the code must be one sent to this number, or to the bound phone when changing it
        if (s.bindPhone == null || !(s.bindPhone.equals(phone) || s.bindPhone.equals(a.phone))
                || !checkSms(s.bindPhone, code)) return error("验证码错误或已失效");
        a.phone = phone;
        s.bindPhone = null;
        log(a.username + " bound phone " + phone);
        return ok("绑定成功");
    }

    private Map<String, Object> realName(Session s, String name, String id) {
        Account a = user(s);
        if (a == null) return error("登录已失效，请重新登录");
        if (a.idCard != null) return error("该账号已完成实名认证");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return error("请输入正确的真实姓名");
        LocalDate birth = idBirth(id);
        if (birth == null) return error("身份证号码无效");
        a.realName = name;
        a.idCard = id;
        a.adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
        a.sex = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id_card", mask(id, 3, 4));
        d.put("sex", a.sex);
        d.put("adult", a.adult);
        Map<String, Object> r = ok("实名认证成功");
        r.put("data", d);
        return r;
    }

    // GB 11643: 17 digits, check character from the weighted sum mod 11; birth date yyyyMMdd
    private static LocalDate idBirth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> role(Session s, JsonElement role) {
        Account a = user(s);
        if (a == null) return error("登录已失效，请重新登录");
        if (role == null || !role.isJsonObject()) return error("角色数据无效");
        a.roles.add(gson.fromJson(role, Map.class));
        log("role data of " + a.username + ": " + role);
        return ok("提交成功");
    }

    private void logout(HttpExchange ex) throws IOException {
        synchronized (this) {
            Session s = session(ex, false);
            if (s != null) {
                sessions.remove(s.id);
                log("session " + s.id + " closed" + (s.username == null ? "" : " (" + s.username + ")"));
            }
        }
        send(ex, 200, "application/json", "{\"status\":0,\"msg\":\"已退出登录\"}".getBytes(StandardCharsets.UTF_8));
    }

    // ---- captcha and images ----

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private void captcha(HttpExchange ex) throws IOException {
        String code;
        synchronized (this) {
            code = String.valueOf(1000 + random.nextInt(9000));
            session(ex, true).captcha = code;
            lastCaptcha = code;
        }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        // digits drawn as seven-segment figures, so no font is needed
        for (int i = 0; i < code.length(); i++) {
            int seg = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22, y = 7 + random.nextInt(4), w = 14, h = 24, t = 3;
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), 60 + random.nextInt(120)));
            int[][] r = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            for (int k = 0; k < 7; k++) {
                if ((seg & (1 << k)) != 0) g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
            }
        }
        g.dispose();
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        send(ex, 200, "image/png", png(img));
    }

    // a QR-like picture of the official account's name
    private byte[] qrImage(String text) throws IOException {
        int n = 21, scale = 6;
        BufferedImage img = new BufferedImage(n * scale, n * scale, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(text.hashCode());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int fx = x < 7 ? x : x - (n - 7), fy = y < 7 ? y : y - (n - 7);
                boolean finder = (x < 7 || x >= n - 7) && (y < 7 || y >= n - 7) && !(x >= n - 7 && y >= n - 7);
                boolean dark = finder ? Math.max(Math.abs(fx - 3), Math.abs(fy - 3)) != 2 : r.nextBoolean();
                int rgb = dark ? 0x000000 : 0xFFFFFF;
                for (int i = 0; i < scale * scale; i++) img.setRGB(x * scale + i % scale, y * scale + i / scale, rgb);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- pages ----

    private String gifts(String gameId, String sessionId) {
        Account a;
        synchronized (this) {
            Session s = sessionId == null ? null : sessions.get(sessionId);
            a = s == null ? null : user(s);
        }
        if (a == null) return page("礼包", "<p>登录已失效，请重新登录。</p>");
        String[][] list = {{"新手礼包", "金币×1000、体力药水×5"}, {"每日礼包", "钻石×20、经验卡×1"},
                {"公众号礼包", "关注微信公众号领取：金币×2000"}};
        StringBuilder sb = new StringBuilder("<p>游戏 " + esc(gameId) + " · 账号 " + esc(a.username) + "</p>");
        for (String[] gift : list) {
            String card = Integer.toHexString((a.username + gift[0] + gameId).hashCode()).toUpperCase();
            sb.append("<div class='card'><b>").append(gift[0]).append("</b><p>").append(gift[1])
                    .append("</p><p>礼包码：").append(card).append("</p></div>");
        }
        return page("礼包", sb.toString());
    }

    private String payPage(Map<String, String> p) {
        Order o;
        synchronized (this) {
            Session s = sessions.get(p.get("session_id"));
            Account a = s == null ? null : user(s);
            BigDecimal price;
            try {
                price = new BigDecimal(p.get("price"));
            } catch (Exception e) {
                price = BigDecimal.ZERO;
            }
            if (a == null || price.signum() <= 0) {
                return page("支付", "<p>" + (a == null ? "登录已失效，请重新登录。" : "订单金额无效。") + "</p>"
                        + "<button onclick='tr.closePay()'>关闭</button>");
            }
            o = new Order();
            o.orderId = "TR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%04d", nextOrder++);
            o.username = a.username;
            o.amount = price.toPlainString();
            o.params = new LinkedHashMap<>(p);
            o.params.remove("session_id");
            orders.put(o.orderId, o);
            lastOrderId = o.orderId;
            log("order " + o.orderId + " created for " + a.username + ", " + o.amount + " yuan (unpaid)");
        }
        String status = base + "pay/order/status?order_id=" + o.orderId + "&session_id=" + enc(p.get("session_id"));
        return page("支付", "<p>商品：" + esc(p.get("productName")) + "</p><p>金额：" + o.amount + " 元</p>"
                + "<p>角色：" + esc(p.get("roleName")) + "（" + esc(p.get("serverName")) + "）</p>"
                + "<p>订单号：" + o.orderId + "</p><p id='st'>等待支付…</p>"
                + "<button onclick='tr.closePay()'>关闭</button>"
                + "<script>tr.payOrderId('" + o.orderId + "');"
                + "var timer = setInterval(function () { var x = new XMLHttpRequest();"
                + " x.open('GET', '" + status + "'); x.onload = function () {"
                + " if (x.responseText == '1') { clearInterval(timer); document.getElementById('st').innerHTML = '支付成功';"
                + " tr.payResult(1); } }; x.send(); }, 3000);</script>");
    }

    // "1" when the session's order is paid, else "0"
    private synchronized String payStatus(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        Session s = sessions.get(p.get("session_id"));
        return o != null && o.paid && s != null && o.username.equals(s.username) ? "1" : "0";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}.card{border:1px solid #ddd;"
                + "border-radius:6px;padding:8px;margin:8px 0}button{padding:6px 16px}</style></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---- websocket ----

    private class PaySocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final Map<WebSocket, String> users = new ConcurrentHashMap<>();
        volatile Exception failure;

        PaySocket() {
            super(new InetSocketAddress("127.0.0.1", WS_PORT));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String rd = handshake.getResourceDescriptor();
            int q = rd.indexOf('?');
            String path = q < 0 ? rd : rd.substring(0, q);
            Map<String, String> p = parseQuery(q < 0 ? "" : rd.substring(q + 1));
            synchronized (BackendServer.this) {
                Session s = sessions.get(p.get("session_id"));
                if (!path.equals("/pay/order/socket_connect") || s == null || s.username == null) {
                    conn.close(1008, "invalid session");
                    return;
                }
                users.put(conn, s.username);
                // paid orders not yet acknowledged go out again
                for (Order o : orders.values()) {
                    if (o.paid && !o.acked && o.username.equals(s.username)) conn.send(notifyJson(o));
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            users.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                String ack = str(JsonParser.parseString(message).getAsJsonObject(), "ACK");
                synchronized (BackendServer.this) {
                    for (Order o : orders.values()) {
                        if (!ack.isEmpty() && ack.equals(o.ack)) {
                            o.acked = true;
                            log("order " + o.orderId + " acknowledged");
                        }
                    }
                }
            } catch (Exception e) {
                log("websocket message ignored: " + message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private String notifyJson(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event", "order_notify");
        m.put("result", "1");
        m.put("username", o.username);
        m.put("amount", o.amount);
        m.put("callback_amount", o.amount);
        m.put("orderId", o.orderId);
        m.put("firstPay", o.firstPay);
        m.put("ACK", o.ack);
        return gson.toJson(m);
    }

    // ---- helpers ----

    private Account newAccount(String username) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        accounts.put(username, a);
        return a;
    }

    private Account user(Session s) {
        return s.username == null ? null : accounts.get(s.username);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) return a;
        }
        return null;
    }

    // stands in for the SMS gateway: the code goes to the log
    private void sendSms(String phone) {
        Sms sms = new Sms();
        sms.code = String.valueOf(100000 + random.nextInt(900000));
        sms.at = System.currentTimeMillis();
        smsCodes.put(phone, sms);
        lastSms.put(phone, sms.code);
        log("SMS to " + phone + ": 验证码 " + sms.code + "，5分钟内有效");
    }

    private boolean checkSms(String phone, String code) {
        Sms sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code) || System.currentTimeMillis() - sms.at > SMS_TTL) return false;
        smsCodes.remove(phone);
        return true;
    }

    // the cookie session; with create, a new one is opened and set as cookie when there is none
    private Session session(HttpExchange ex, boolean create) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String part : h.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        Session s = sessions.get(kv[1].replace("\"", "").trim());
                        if (s != null) return s;
                    }
                }
            }
        }
        if (!create) return null;
        Session s = new Session();
        s.id = hex(16);
        sessions.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/");
        return s;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", msg);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String mask(String s, int head, int tail) {
        if (s.length() <= head + tail) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) sb.append('*');
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            m.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private void html(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // non-200 is a transport failure; the client shows the "Exception" header
    private void fail(HttpExchange ex, int code, String msg) throws IOException {
        ex.getResponseHeaders().set("Exception", URLEncoder.encode(msg, "UTF-8"));
        send(ex, code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void log(String msg) {
        System.out.println("[backend] " + msg);
    }
}
