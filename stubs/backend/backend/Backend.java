// Stands in for the Wy SDK's backend server: an in-memory JSON-over-HTTP service on loopback (routes of utils.HttpClient).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Backend.start(port) (0 = any free port) serves http://127.0.0.1:port/; point the SDK at it with
 * HttpClient.setBaseUrl(backend.baseUrl()). Orders stay unpaid until setOrderPaid.
 */
public class Backend {
    static class User {
        String id, name, pwd, plain, token, mobile, realId, role;
    }

    static class Order {
        String id, uid, item, amount, payStatus = "2";
    }

    /** Every request as "path body", oldest first. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** Actions (JSON array) sent with every login reply, e.g. [{"type":"mobile","force":"0"}]. */
    public volatile String loginActions = "[]";
    /** Fields laid over every init reply, e.g. environment=test, or status=fail with an errmsg. */
    public final Map<String, Object> initReply = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> oauth = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private int next = 10000;

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code sent to mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void setOrderPaid(String orderId) {
        orders.get(orderId).payStatus = "1";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), reply, type = "application/json; charset=UTF-8";
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                Order o = orders.get(String.valueOf(ex.getRequestURI().getQuery()).replace("id=", ""));
                reply = "<html><body><h3>" + (path.equals("pay/h5") && o != null ? "Order " + o.id + ": " + o.item + " " + o.amount
                        + "</h3><p>" + (o.payStatus.equals("1") ? "Paid" : "Waiting for payment") : "Wy backend stand-in: " + path + "</h3><p>")
                        + "</p></body></html>";
                type = "text/html; charset=UTF-8";
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                log.add(path + " " + body);
                reply = route(path, JsonParser.parseString(body).getAsJsonObject()).toString();
            }
        } catch (Exception e) {
            reply = fail("bad request: " + e).toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, JsonObject b) {
        User u = auth(b);
        switch (path) {
            case "kds/v1/user/login": return login(b);
            case "kds/v1/user/register": {
                if (byName(str(b, "username")) != null) return fail("account already exists");
                return loginReply(newUser(str(b, "username"), str(b, "password"), null), true);
            }
            case "kds/v1/sms/send": {
                String mobile = str(b, "mobile");
                if (mobile == null || mobile.replaceAll("\\D", "").length() < 6) return fail("invalid phone number");
                if (String.valueOf(str(b, "purpose")).contains("pwd") && byMobile(mobile) == null) return fail("phone is not bound");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[backend] SMS code for " + mobile + ": " + code);
                return ok();
            }
            case "kds/v1/user/bind_mobile": {
                if (u == null) return fail("please log in again");
                if (!codeOk(b)) return fail("wrong verification code");
                if (byMobile(str(b, "mobile")) != null) return fail("phone already bound");
                u.mobile = str(b, "mobile");
                return ok();
            }
            case "kds/v1/user/reset_password": {
                User m = byMobile(str(b, "mobile"));
                if (!codeOk(b)) return fail("wrong verification code");
                if (m == null) return fail("phone is not bound");
                m.pwd = str(b, "new_password");
                m.plain = null;
                return loginReply(m, false);
            }
            case "kds/v1/user/real_name": {
                if (u == null) return fail("please log in again");
                if (!String.valueOf(str(b, "real_id")).matches("\\d{17}[\\dXx]") || str(b, "real_name") == null) return fail("invalid ID");
                u.realId = str(b, "real_id");
                return ok();
            }
            case "kds/v1/user/change_password": {
                if (u == null) return fail("please log in again");
                if (!u.pwd.equals(str(b, "old_password"))) return fail("wrong password");
                u.pwd = str(b, "new_password");
                u.plain = null;
                return ok();
            }
            case "kds/v1/user/remove": {
                if (u == null) return fail("please log in again");
                users.remove(u.id);
                oauth.values().removeIf(x -> x == u);
                JsonObject r = ok();
                r.addProperty("uid", u.id);
                return r;
            }
            case "kds/v1/user/bind_facebook": {
                if (u == null) return fail("please log in again");
                String key = "facebook:" + str(b, "oauth", "user", "id");
                if (oauth.containsKey(key)) return fail("facebook account already bound");
                oauth.put(key, u);
                return ok();
            }
            case "kds/v1/pay/order/create": return createOrder(u, b);
            case "kds/v1/pay/order/check": {
                Order o = orders.get(str(b, "order", "id"));
                if (o == null) return fail("order not found");
                JsonObject r = ok(), order = new JsonObject();
                order.addProperty("id", o.id);
                order.addProperty("pay_status", o.payStatus);
                r.add("order", order);
                return r;
            }
            case "kds/v1/pay/google/verify": {
                JsonObject r = orders.containsKey(str(b, "orderId")) && str(b, "purchaseToken") != null ? ok() : fail("purchase not verified");
                r.addProperty("token", String.valueOf(str(b, "purchaseToken")));
                return r;
            }
            case "kds/v1/pay/huawei/notify": return orders.containsKey(str(b, "orderId")) ? ok() : fail("order not found");
            case "kds/v1/role/report": {
                if (u == null) return fail("please log in again");
                u.role = b.get("role").toString();
                return ok();
            }
            case "kds/v1/init": return init();
            case "kds/v1/subscribe": return u == null ? fail("please log in again") : subscribe(u);
            case "kds/v1/report/id": case "kds/v1/report/session": case "kds/v1/report/install_referrer":
            case "kds/v1/report/ad_view": case "kds/v1/report/app_list": case "kds/v1/report/boost":
                return ok();
            default: return fail("unknown path " + path);
        }
    }

    private JsonObject login(JsonObject b) {
        String name = str(b, "username");
        if (b.has("oauth")) {
            String key = str(b, "oauth", "platform") + ":" + str(b, "oauth", "user", "id");
            User u = oauth.get(key);
            boolean created = u == null;
            if (created) oauth.put(key, u = newUser(null, null, null));
            return loginReply(u, created);
        }
        if (str(b, "sms_code") != null) {
            if (!codeOk(b)) return fail("wrong verification code");
            User u = byMobile(str(b, "mobile"));
            boolean created = u == null;
            if (created) u = newUser(null, null, str(b, "mobile"));
            return loginReply(u, created);
        }
        if (str(b, "token") != null) {
            for (User u : users.values()) if (u.token.equals(str(b, "token"))) return loginReply(u, false);
            return fail("token expired");
        }
        if (name == null) return loginReply(newUser(null, null, null), true);
        User u = byName(name);
        boolean pwdOk = u != null && u.pwd.equals(str(b, "password"));
        if (b.has("user")) {
            boolean tokenOk = u != null && u.id.equals(str(b, "user", "id")) && u.token.equals(str(b, "user", "token"));
            return pwdOk || tokenOk ? loginReply(u, false) : status("relogin", "please log in again");
        }
        if (u == null) return fail("account does not exist");
        return pwdOk ? loginReply(u, false) : fail("wrong password");
    }

    private JsonObject createOrder(User u, JsonObject b) {
        if (u == null) return fail("please log in again");
        Order o = new Order();
        o.id = "WY" + System.currentTimeMillis() + orders.size();
        o.uid = u.id;
        o.item = str(b, "order", "item");
        o.amount = str(b, "order", "amount");
        orders.put(o.id, o);
        // a pay_config naming google, huawei or h5 gets that method only, any other gets all three
        String config = String.valueOf(str(b, "order", "pay_config"));
        boolean one = config.matches(".*(google|huawei|h5).*");
        JsonArray methods = new JsonArray();
        for (String t : new String[]{"google", "huawei", "h5"}) {
            if (one && !config.contains(t)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("name", t.equals("h5") ? "Web pay" : t.equals("google") ? "Google Pay" : "Huawei Pay");
            m.addProperty("logo", "");
            m.addProperty("type", t);
            m.addProperty("order_url", t.equals("h5") ? baseUrl() + "pay/h5?id=" + o.id : "");
            m.addProperty("note", "Pay <b>" + o.amount + "</b>");
            m.addProperty("popup", "0");
            m.addProperty("is_show_back", "1");
            methods.add(m);
        }
        JsonObject r = ok(), order = new JsonObject();
        order.addProperty("id", o.id);
        order.addProperty("price", o.amount);
        order.addProperty("currency", "USD");
        order.add("pay_method", methods);
        r.add("order", order);
        return r;
    }

    private JsonObject init() {
        Map<String, Object> c = new LinkedHashMap<>();
        String base = baseUrl();
        c.put("environment", "release");
        c.put("serverVersion", "1.0");
        c.put("serverTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("apiUrl", base);
        c.put("initInfo", "init ok");
        c.put("customerServicePhone", "10000");
        c.put("customerServiceEmail", "support@localhost");
        c.put("gameName", base + "service");
        c.put("facebookPageUrl", base + "facebook");
        c.put("fbBindBaseUrl", base);
        c.put("userCenterUrl", base + "user_center");
        c.put("countryCode", "+86");
        c.put("defaultAreaCode", "+86");
        c.put("subscribeConnect", true);
        c.put("sessionList", Collections.singletonList("public_profile"));
        // trackers on, with event names (fusion analytics)
        c.put("adjustSwitch", true);
        c.put("appsFlyerSwitch", true);
        c.put("firebaseEnabled", true);
        c.put("facebookSwitch", true);
        c.put("adjustAppToken", "adjtoken0001");
        for (String e : new String[]{"Register", "Uid", "Customer", "Secondary", "Purchase", "Fixed", "Launch"}) c.put("adjust" + e + "Event", "adj_" + e.toLowerCase());
        c.put("appsFlyerDevKey", "afdevkey0001");
        c.put("appsFlyerLaunchEvent", "af_launch");
        c.put("appsFlyerAddToCartEvent", "af_add_to_cart");
        c.put("appsFlyerPurchaseEvent", "af_purchase");
        c.put("firebaseInitEvent", "fb_init");
        c.put("firebaseUserEvent", "fb_user");
        c.put("firebasePurchaseEvent", "fb_purchase");
        c.put("facebookPurchaseEvent", "fb_mobile_purchase");
        c.put("facebookRewardPlacementId", "fan_reward_0001");
        c.put("installReferrerConfig", "1");
        Map<String, Object> skin = new LinkedHashMap<>();
        String[][] buttons = {{"register", "Register"}, {"guest", "Guest"}, {"mobile", "Phone"}, {"google", "Google"},
                {"facebook", "Facebook"}, {"vk", "VK"}, {"huawei", "Huawei"}};
        for (String[] bt : buttons) skin.put(bt[0], Map.of("show", "1", "im_url", "", "text", bt[1], "text_color", "#333333"));
        c.put("skin", skin);
        JsonObject r = new Gson().toJsonTree(c).getAsJsonObject();
        r.addProperty("status", "ok");
        r.addProperty("errmsg", "");
        initReply.forEach((k, v) -> r.add(k, new Gson().toJsonTree(v)));
        return r;
    }

    /** Push settings for the user (MQTT broker, credentials, topics). */
    private JsonObject subscribe(User u) {
        JsonObject r = ok();
        r.addProperty("server", PushBroker.get().url());
        r.addProperty("client_id", "wy_" + u.id);
        r.addProperty("username", u.id);
        r.addProperty("password", u.token);
        JsonArray topics = new JsonArray();
        topics.add("wy/all");
        topics.add("wy/user/" + u.id);
        r.add("topics", topics);
        return r;
    }

    private User newUser(String name, String pwd, String mobile) {
        User u = new User();
        u.id = String.valueOf(next++);
        if (pwd == null) {
            u.plain = UUID.randomUUID().toString().substring(0, 8);
            pwd = EncryptUtils.encrypt(u.plain);
        }
        u.name = name != null ? name : (mobile != null ? "user" : "guest") + u.id;
        u.pwd = pwd;
        u.mobile = mobile;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return u;
    }

    private JsonObject loginReply(User u, boolean created) {
        JsonObject r = ok(), user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("token", u.token);
        user.addProperty("name", u.name);
        user.addProperty("password", u.plain);
        user.addProperty("created", created ? "1" : "0");
        user.addProperty("mobile_bind", u.mobile != null ? "1" : "0");
        user.addProperty("fb_bind", oauth.entrySet().stream().anyMatch(e -> e.getValue() == u && e.getKey().startsWith("facebook:")) ? "1" : "0");
        r.add("user", user);
        r.add("actions", JsonParser.parseString(loginActions));
        return r;
    }

    private User auth(JsonObject b) {
        User u = users.get(str(b, "user", "id"));
        return u != null && u.token.equals(str(b, "user", "token")) ? u : null;
    }

    private boolean codeOk(JsonObject b) {
        String mobile = str(b, "mobile"), code = smsCodes.get(mobile);
        return code != null && code.equals(str(b, "sms_code")) && smsCodes.remove(mobile) != null;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The string at the nested keys, or null. */
    private static String str(JsonObject o, String... keys) {
        JsonElement e = o;
        for (String k : keys) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(k);
        }
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject status(String status, String errmsg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("errmsg", errmsg);
        return r;
    }

    private static JsonObject ok() {
        return status("ok", "");
    }

    private static JsonObject fail(String errmsg) {
        return status("fail", errmsg);
    }
}
