/*
 * Stand-in for the GameView platform server: a small HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) answering the calls of com.gv.sdk.GameViewAPI. Every call is a
 * form-encoded POST to /<method>; every reply is the Base64 of UTF-8 JSON in the shapes the SDK's
 * beans read (code 1000 means success, other codes carry the message the SDK shows).
 * It keeps accounts (named, guest per device, Facebook/Google), orders and every received call in
 * memory. Feature switches, banners, the logout ad, achievements, pay unlock rules, products and ads
 * come from platform.json beside this file ("{base}" in it becomes the server's own address).
 * It also serves the third-party pay page (/pay?order=...) and plain banner images (/img/<name>).
 */
package com.gv.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {

    /** The port of the SDK's default address "localhost:18610". */
    public static final int DEFAULT_PORT = 18610;
    /** The data file: on the classpath, else under stubs/ of the working directory (or -Dgv.platform.data). */
    static final String DATA = "com/gv/server/platform.json";

    /** A platform account. Guests have a generated login id and password; Facebook/Google ones no password. */
    public static class Account {
        public int memberIdn;
        public String loginId, password, email, name, imei, token;
        public boolean guest;
    }

    /** An order made by payOrder; status goes created -> paid (pay page) / confirmed (Google purchase). */
    public static class Order {
        public String orderId, productId, productName, payType, zoneId, roleId, memo, currencyCode, status;
        public int memberIdn;
        public float price;
    }

    private final HttpServer http;
    private final String dataText;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by login id
    private final Map<String, Account> guests = new HashMap<>();           // by device imei
    private final Map<String, Account> platAccounts = new HashMap<>();     // by plat + ":" + id
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> calls = new LinkedHashMap<>();
    private final Set<String> gcmIds = new HashSet<>();
    private final List<String> mails = new ArrayList<>();
    private int nextIdn = 100001, nextLog = 1, nextOrder = 1;

    /** Starts the server on loopback; port 0 means DEFAULT_PORT. */
    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port == 0 ? DEFAULT_PORT : port);
        server.http.start();
        return server;
    }

    private PlatformServer(int port) throws IOException {
        InputStream in = PlatformServer.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) {
            in = new FileInputStream(System.getProperty("gv.platform.data", "stubs/" + DATA));
        }
        try (InputStream data = in) {
            dataText = new String(data.readAllBytes(), UTF_8);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    // ---- readers for tests and runs ----

    public synchronized Account account(String loginId) {
        return accounts.get(loginId);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The form fields of every call received on /method, oldest first. */
    public synchronized List<Map<String, String>> calls(String method) {
        return new ArrayList<>(calls.getOrDefault(method, new ArrayList<>()));
    }

    /** The mails the forgot-password call has sent. */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    /** Registers a named account directly, as the register call does. */
    public synchronized Account addAccount(String loginId, String password, String email) {
        Account a = newAccount(loginId, password);
        a.email = email;
        return a;
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            f.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort());
            if (path.equals("pay")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(f).getBytes(UTF_8));
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
            } else {
                Object reply = answer(path, f, base);
                if (reply == null) {
                    send(ex, 404, "text/plain", ("no call " + path).getBytes(UTF_8));
                    return;
                }
                calls.computeIfAbsent(path, k -> new ArrayList<>()).add(f);
                String text = reply instanceof String ? (String) reply : gson.toJson(reply);
                send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(text.getBytes(UTF_8)));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> f = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                f.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    private Object answer(String call, Map<String, String> f, String base) {
        switch (call) {
            case "getTrackInstall": return "success";
            case "getBannerInfo": return reply(1000, "ok", "data", data(base).get("GameInfo"));
            case "getGooglearchievement": return reply(1000, "ok", "data_Achievement", data(base).get("Achievement"));
            case "getAdvData": return reply(1000, "ok", "data", data(base).get("Ads"));
            case "login": return login(f);
            case "reg": return register(f);
            case "bind": return bind(f);
            case "restPwd": return resetPassword(f);
            case "forget": return forget(f);
            case "getGuestAccount": return guest(f);
            case "platLogin": return platformLogin(f);
            case "facebookBind": return facebookBind(f);
            case "loadPayList": return payList(f, base);
            case "payOrder": return payOrder(f, base);
            case "googleResultCallBack": return confirm(f);
            case "GCM": return gcmIds.add(arg(f, "registrationId")) ? "SUCCESS" : "ALREADY_HAVE";
            case "tracklogin": case "gvAgain": case "getTrackCreateRoles": return reply(1000, "recorded");
            default: return null;
        }
    }

    // ---- accounts ----

    private Object login(Map<String, String> f) {
        Account a = accounts.get(arg(f, "account"));
        if (a == null) return reply(1002, "This account does not exist");
        if (!arg(f, "password").equals(a.password)) return reply(1003, "Wrong password");
        return loggedIn(a, f, member(a, f, a.guest));
    }

    private Object register(Map<String, String> f) {
        String id = arg(f, "account"), pw = arg(f, "password");
        if (id.isEmpty() || pw.isEmpty()) return reply(1001, "Account and password are required");
        if (accounts.containsKey(id)) return reply(1004, "This account name is already taken");
        Account a = newAccount(id, pw);
        a.email = arg(f, "email");
        a.imei = arg(f, "imei");
        return reply(1000, "Registration successful", "data", Map.of("MemberIDN", a.memberIdn));
    }

    /** The device's guest account becomes a named one (same MemberIDN); the device gets a new guest later. */
    private Object bind(Map<String, String> f) {
        Account g = accounts.get(arg(f, "guestId"));
        String id = arg(f, "account"), pw = arg(f, "password"), nick = arg(f, "nickName");
        if (g == null || !g.guest) return reply(1002, "No guest account to bind");
        if (id.isEmpty() || pw.isEmpty()) return reply(1001, "Account and password are required");
        if (accounts.containsKey(id)) return reply(1004, "This account name is already taken");
        accounts.remove(g.loginId);
        guests.values().remove(g);
        g.loginId = id;
        g.password = pw;
        g.guest = false;
        g.name = nick.isEmpty() ? id : nick;
        accounts.put(id, g);
        return reply(1000, "The guest account is now " + id);
    }

    private Object resetPassword(Map<String, String> f) {
        Account a = accounts.get(arg(f, "loginID"));
        if (a == null) return reply(1002, "This account does not exist");
        if (!arg(f, "oldPwd").equals(a.password)) return reply(1003, "The old password is wrong");
        if (arg(f, "newPwd").isEmpty()) return reply(1001, "A new password is required");
        a.password = arg(f, "newPwd");
        return reply(1000, "Password changed");
    }

    /** Checks the account's email, then mails it a new password. */
    private Object forget(Map<String, String> f) {
        Account a = accounts.get(arg(f, "loginID"));
        if (a == null) return reply(1002, "This account does not exist");
        if (a.email == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(arg(f, "mail"))) {
            return reply(1005, "This email is not the account's email");
        }
        a.password = token().substring(0, 8);
        mails.add("To " + a.email + ": the new password of " + a.loginId + " is " + a.password);
        return reply(1000, "A new password was sent to " + a.email);
    }

    /** One guest account per device imei, made on first request. */
    private Object guest(Map<String, String> f) {
        String imei = arg(f, "imei");
        Account a = guests.get(imei);
        if (a == null) {
            a = newAccount(null, token().substring(0, 10));
            a.loginId = "guest_" + a.memberIdn;
            a.name = "Guest" + a.memberIdn;
            a.guest = true;
            a.imei = imei;
            accounts.put(a.loginId, a);
            guests.put(imei, a);
        }
        Map<String, Object> d = member(a, f, a.guest ? 1 : 0);
        d.put("GameLoginID", a.loginId);
        d.put("Password", a.password);
        return loggedIn(a, f, d);
    }

    /** Facebook or Google accounts, found or created by plat + id. */
    private Object platformLogin(Map<String, String> f) {
        String plat = arg(f, "plat"), id = arg(f, "id");
        if (plat.isEmpty() || id.isEmpty()) return reply(1001, "The " + plat + " account is missing");
        Account a = platAccounts.get(plat + ":" + id);
        if (a == null) {
            a = newAccount(plat + "_" + id, null);
            a.email = arg(f, "email");
            a.name = a.email.isEmpty() ? a.loginId : a.email;
            platAccounts.put(plat + ":" + id, a);
        }
        return loggedIn(a, f, member(a, f, false));
    }

    /** Links a Facebook id to a named account, unless another named account holds it. */
    private Object facebookBind(Map<String, String> f) {
        Account a = accounts.get(arg(f, "id"));
        String fbid = arg(f, "fbid");
        if (a == null) return reply(1002, "This account does not exist");
        if (!arg(f, "pw").equals(a.password)) return reply(1003, "Wrong password");
        if (fbid.isEmpty()) return reply(1001, "The facebook account is missing");
        Account linked = platAccounts.get("facebook:" + fbid);
        if (linked != null && linked != a && linked.password != null) {
            return reply(1008, "This Facebook account is already bound to " + linked.loginId);
        }
        platAccounts.put("facebook:" + fbid, a);
        return reply(1000, "Facebook account bound to " + a.loginId);
    }

    private Account newAccount(String loginId, String password) {
        Account a = new Account();
        a.memberIdn = nextIdn++;
        a.loginId = loginId;
        a.password = password;
        a.name = loginId;
        if (loginId != null) accounts.put(loginId, a);
        return a;
    }

    private Map<String, Object> member(Account a, Map<String, String> f, Object isGuest) {
        a.token = token();
        String gameId = arg(f, "gameId");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("LoginID", a.loginId);
        d.put("GameID", gameId.isEmpty() ? data("").get("GameID").getAsString() : gameId);
        d.put("Token", a.token);
        d.put("BalancePoint", 0);
        d.put("MemberIDN", a.memberIdn);
        d.put("Moredata", Map.of("Name", a.name));
        d.put("IsGuest", isGuest);
        return d;
    }

    private Map<String, Object> loggedIn(Account a, Map<String, String> f, Map<String, Object> data) {
        if (!arg(f, "imei").isEmpty()) a.imei = arg(f, "imei");
        return reply(1000, "Login successful", "logIDN", nextLog++, "data", data);
    }

    // ---- payment ----

    private Object payList(Map<String, String> f, String base) {
        JsonObject data = data(base), product = null;
        for (JsonElement p : data.getAsJsonArray("Products")) {
            if (p.getAsJsonObject().get("currencyNum").getAsString().equals(arg(f, "currencyNum"))) {
                product = p.getAsJsonObject();
            }
        }
        if (product == null) return reply(1006, "No product for " + arg(f, "currencyNum"));
        JsonObject unlock = data.getAsJsonObject("UnlockThirdParty");
        if (!hasPaid(number(arg(f, "idn")))) unlock.addProperty("UnlockPaidUserLevel", 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("product_name", product.get("product_name"));
        d.put("product_desc", product.get("product_desc"));
        d.put("pay_list", product.get("pay_list"));
        d.put("UnlockThirdParty", unlock);
        return reply(1000, "ok", "data", d);
    }

    /** Previous payers get the paid-user unlock level; others 0. */
    private boolean hasPaid(int idn) {
        for (Order o : orders.values()) {
            if (o.memberIdn == idn && !o.status.equals("created")) return true;
        }
        return false;
    }

    private Object payOrder(Map<String, String> f, String base) {
        String productId = arg(f, "productId");
        for (JsonElement p : data(base).getAsJsonArray("Products")) {
            JsonObject product = p.getAsJsonObject();
            for (JsonElement pay : product.getAsJsonArray("pay_list")) {
                if (!pay.getAsJsonObject().get("product_id").getAsString().equals(productId)) continue;
                Order o = new Order();
                o.orderId = "GV" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", nextOrder++);
                o.productId = productId;
                o.productName = product.get("product_name").getAsString();
                o.payType = arg(f, "payType");
                o.memberIdn = number(arg(f, "idn"));
                o.zoneId = arg(f, "zoneId");
                o.roleId = arg(f, "roleId");
                o.memo = arg(f, "orderMemo");
                o.price = product.get("price").getAsFloat();
                o.currencyCode = product.get("currency_code").getAsString();
                o.status = "created";
                orders.put(o.orderId, o);
                String url = base + "/pay?order=" + o.orderId;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("order_id", o.orderId);
                d.put("otherpayment_url", url);
                d.put("IndoMogRedirectURL", url);
                d.put("pay_data", Map.of("price", o.price));
                return reply(1000, "Order created", "data", d);
            }
        }
        return reply(1006, "Unknown product " + productId);
    }

    /** Confirms a Google purchase of an order this server made (and of its product). */
    private Object confirm(Map<String, String> f) {
        Order o = orders.get(arg(f, "orderId"));
        if (o == null) return reply(1007, "Unknown order " + arg(f, "orderId"));
        try {
            JsonElement bought = JsonParser.parseString(arg(f, "originalJson")).getAsJsonObject().get("productId");
            if (bought != null && !bought.getAsString().equals(o.productId)) {
                return reply(1009, "The purchase is not the order's product");
            }
        } catch (RuntimeException notJson) {
            return reply(1009, "The purchase data is unreadable");
        }
        o.status = "confirmed";
        return reply(1000, "Purchase confirmed", "data",
                Map.of("currency_code", o.currencyCode, "price", String.valueOf(o.price)));
    }

    /** The third-party pay page: shows the order; its form marks it paid and tells the SDK's web view. */
    private String payPage(Map<String, String> f) {
        Order o = orders.get(arg(f, "order"));
        if (o == null) return "<html><body><p>Unknown order</p></body></html>";
        String result = arg(f, "result");
        if (result.equals("paid") && o.status.equals("created")) o.status = "paid";
        String js = result.equals("paid") ? "app.unipinsuccess_send('" + o.orderId + "','success');app.unipinsuccess();"
                : result.equals("cancel") ? "app.Finish();" : null;
        if (js != null) {
            return "<html><body><p>Order " + o.orderId + ": " + o.status + "</p><script>if(window.app){"
                    + js + "}</script></body></html>";
        }
        return "<html><body><h3>GameView Pay</h3><p>Order " + o.orderId + ": " + o.productName + ", " + o.price
                + " " + o.currencyCode + "</p><form method=\"post\" action=\"/pay\"><input type=\"hidden\" name=\"order\" value=\""
                + o.orderId + "\"><button name=\"result\" value=\"paid\">Pay</button> "
                + "<button name=\"result\" value=\"cancel\">Cancel</button></form></body></html>";
    }

    // ---- helpers ----

    private static Map<String, Object> reply(int code, String message, Object... more) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        for (int i = 0; i < more.length; i += 2) r.put((String) more[i], more[i + 1]);
        return r;
    }

    private JsonObject data(String base) {
        return JsonParser.parseString(dataText.replace("{base}", base)).getAsJsonObject();
    }

    private static String arg(Map<String, String> f, String key) {
        return f.getOrDefault(key, "");
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A plain coloured image for banner, ad and close-button URLs. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() | 0x404040;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, y < 20 ? 0xffffff : rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
