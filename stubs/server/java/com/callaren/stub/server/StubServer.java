// Stand-in for the SDK's server (the account, sign-in and billing service behind the https://*.example
// URLs in the SDK), which this project does not rebuild. A small HTTPS server on 127.0.0.1:443; the JVM's
// -Djdk.net.hosts.file=stubs/hosts points the SDK's host names at it.
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The SDK server stand-in.
 * <p>
 * Start and stop it with {@link #start()} / {@link #stop()} (both idempotent) or run {@link #main}.
 * TLS comes from the JKS key store named by the system properties {@code javax.net.ssl.keyStore} and
 * {@code javax.net.ssl.keyStorePassword} (the build makes it with keytool; the same file is the client's
 * trust store). The port is {@code stub.server.port} (default 443).
 * <p>
 * POST requests follow the SDK's protocol ({@link Protocol}) and are routed on the URL's ct/ac query;
 * every answer is computed from the request and the in-memory state. GET serves the pages and files the
 * answers point to. The static methods below are the hooks tests use to set switches, read what reached
 * the server, and mark an order paid.
 */
public final class StubServer {

    private static HttpsServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** A request as it reached the stand-in. */
    public static final class Recorded {
        public final String method;
        public final String host;
        public final String path;
        public final String ct;
        public final String ac;
        /** The decoded parameters as sent (password still encrypted); for GET, the query. */
        public final Map<String, String> params;
        /** The answer's code (HTTP status for GET). */
        public final int code;

        Recorded(String method, String host, String path, String ct, String ac, Map<String, String> params, int code) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.ct = ct;
            this.ac = ac;
            this.params = Collections.unmodifiableMap(params);
            this.code = code;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " ct=" + ct + " ac=" + ac + " -> " + code + " " + params;
        }
    }

    // ---------------------------------------------------------------- lifecycle

    public static void main(String[] args) throws Exception {
        start();
        log("running; stop with Ctrl-C");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                StubServer.stop();
            }
        });
        Thread.currentThread().join();
    }

    /**
     * Starts the server unless it is running.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("stub.server.port", 443);
        try {
            SSLContext ssl = sslContext();
            HttpsServer s = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                private int n;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server-" + (++n));
                    t.setDaemon(true);
                    return t;
                }
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            log("listening on https://127.0.0.1:" + port);
        } catch (Exception e) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            throw new IllegalStateException("stub server cannot start on 127.0.0.1:" + port + ": " + e, e);
        }
    }

    /**
     * Stops the server if it is running. The state is kept (see {@link #reset()}).
     */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        server = null;
        executor.shutdownNow();
        executor = null;
        log("stopped");
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.keyStore");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("system property javax.net.ssl.keyStore is not set");
        }
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", "JKS"));
        InputStream in = new FileInputStream(path);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---------------------------------------------------------------- serving

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String host = hostOf(ex.getRequestHeaders());
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = Protocol.parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String answer = post(host, path, query, body);
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8), false);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                get(ex, host, path, query, "HEAD".equals(method));
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8), false);
            }
        } catch (Throwable t) {
            log("internal error: " + t);
            t.printStackTrace(System.out);
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8), false);
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static String hostOf(Headers headers) {
        String host = headers.getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
    }

    /**
     * Decodes, checks and routes one POST, and returns the answer text.
     */
    static String post(String host, String path, Map<String, String> query, String body) {
        String ct = query.containsKey("ct") ? query.get("ct") : "";
        String ac = query.containsKey("ac") ? query.get("ac") : "";
        String route = ct + "/" + ac;
        Map<String, String> form = Protocol.parseForm(body);
        Map<String, String> recorded = new LinkedHashMap<String, String>();
        int code;
        String answer;
        Store s = Store.get();
        synchronized (s) {
            try {
                Object[] forced = s.forcedErrors.get(route);
                if (forced != null) {
                    throw new ApiException((Integer) forced[0], (String) forced[1]);
                }
                JSONObject data;
                if ("wechat/qrcode".equals(route)) {
                    recorded.putAll(form);
                    data = Handlers.wechatQr(new Handlers.Req(host, route, new JSONObject(), form));
                    code = 10000;
                } else {
                    JSONObject params = Protocol.decodeData(form.get("data"));
                    java.util.Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        recorded.put(k, params.optString(k));
                    }
                    if (form.containsKey("channel") && !recorded.containsKey("channel")) {
                        recorded.put("channel", form.get("channel"));
                    }
                    if (!Protocol.verifySign(params)) {
                        throw new ApiException(Errors.BAD_SIGN, "签名错误");
                    }
                    data = Handlers.handle(new Handlers.Req(host, route, params, form));
                    code = 0;
                }
                if (!data.has("time")) {
                    Handlers.put(data, "time", String.valueOf(System.currentTimeMillis() / 1000L));
                }
                answer = Protocol.answer(code, "", data);
            } catch (ApiException e) {
                code = e.getCode();
                answer = Protocol.error(code, e.getMessage());
            } catch (Exception e) {
                code = Errors.SERVER_ERROR;
                answer = Protocol.error(code, "服务器错误: " + e);
                e.printStackTrace(System.out);
            }
            s.requests.add(new Recorded("POST", host, path, ct, ac, recorded, code));
        }
        log("POST " + host + path + "?ct=" + ct + "&ac=" + ac + " -> " + code
                + (code == 0 || code == 10000 ? "" : " " + answerMsg(answer)));
        return answer;
    }

    private static String answerMsg(String answer) {
        try {
            return new JSONObject(answer).optString("msg");
        } catch (Exception e) {
            return "?";
        }
    }

    private static void get(HttpExchange ex, String host, String path, Map<String, String> query, boolean head)
            throws IOException {
        Store s = Store.get();
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        synchronized (s) {
            if (path.startsWith("/data/") && path.endsWith("/res.txt")) {
                String gameid = path.substring("/data/".length(), path.length() - "/res.txt".length());
                type = "text/plain; charset=utf-8";
                body = Handlers.obj("gameid", gameid, "showinfo", 1, "notice", "欢迎来到游戏（" + gameid + "）",
                        "accounts", s.accounts.size(), "time", System.currentTimeMillis() / 1000L)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/update/download/") && path.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
                body = Assets.apk();
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                long from = rangeStart(ex.getRequestHeaders().getFirst("Range"));
                if (from >= body.length) {
                    // nothing left after the part the client holds
                    status = 416;
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    body = new byte[0];
                } else if (from > 0) {
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    byte[] part = new byte[body.length - (int) from];
                    System.arraycopy(body, (int) from, part, 0, part.length);
                    body = part;
                }
            } else if (path.equals("/wx/qrcode.png")) {
                type = "image/png";
                body = Assets.qrPng(query.get("scene"));
            } else if (path.equals("/pay/page")) {
                Store.Order o = s.orders.get(query.get("cno"));
                if (o == null) {
                    status = 404;
                    body = Assets.page("订单不存在", "<p>" + Assets.esc(query.get("cno")) + "</p>").getBytes(StandardCharsets.UTF_8);
                } else {
                    Store.Product p = s.products.get(o.productid);
                    body = Assets.page("收银台", "<p>订单号：" + Assets.esc(o.cno) + "</p><p>商品："
                            + Assets.esc(p == null ? o.productid : p.name) + "</p><p>金额：" + o.price + "元</p><p>状态："
                            + (o.paid ? "已支付" : "待支付") + "</p>").getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.equals("/page/protocol")) {
                body = Assets.page("用户协议与隐私政策", "<p>游戏编号：" + Assets.esc(query.get("gameid"))
                        + "</p><p>本协议是您与游戏运营方之间关于使用游戏账号服务的约定。</p>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/page/qqvip")) {
                body = Assets.page("QQ会员礼包", "<p>角色：" + Assets.esc(query.get("rolename")) + "（"
                        + Assets.esc(query.get("roleid")) + "，服务器" + Assets.esc(query.get("serverid"))
                        + "）</p><p>礼包将发放到该角色。</p>").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                type = "text/plain";
                body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
            s.requests.add(new Recorded(head ? "HEAD" : "GET", host, path, "", "", query, status));
        }
        log((head ? "HEAD " : "GET ") + host + path + " -> " + status);
        send(ex, status, type, body, head);
    }

    /** N of "Range: bytes=N-" (so a paused download can go on), 0 without one. */
    private static long rangeStart(String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return 0;
        }
        try {
            String spec = range.substring(6);
            return Long.parseLong(spec.substring(0, spec.indexOf('-')).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- test hooks: state

    /** Forgets all accounts, tokens, codes, orders and records, and restores the default switches. */
    public static void reset() {
        Store s = Store.get();
        synchronized (s) {
            s.reset();
        }
        Handlers.reloadMessages();
    }

    /** Every request so far, oldest first. */
    public static List<Recorded> requests() {
        Store s = Store.get();
        synchronized (s) {
            return Store.copy(s.requests);
        }
    }

    /** The requests with this ct and ac (either may be null for "any"). */
    public static List<Recorded> requests(String ct, String ac) {
        List<Recorded> out = new ArrayList<Recorded>();
        for (Recorded r : requests()) {
            if ((ct == null || ct.equals(r.ct)) && (ac == null || ac.equals(r.ac))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The latest request with this ct and ac, or null. */
    public static Recorded lastRequest(String ct, String ac) {
        List<Recorded> list = requests(ct, ac);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The code last sent to the phone and not yet used, or null. */
    public static String lastSmsCode(String phone) {
        Store s = Store.get();
        synchronized (s) {
            return s.lastCode(phone);
        }
    }

    /** The cno of the latest order, or null. */
    public static String lastOrderCno() {
        Store s = Store.get();
        synchronized (s) {
            String last = null;
            for (String cno : s.orders.keySet()) {
                last = cno;
            }
            return last;
        }
    }

    /**
     * An account's data (uid, username, phone, usertype, fullname, idcard, age, verified), by uid,
     * user name or phone; null when there is none.
     */
    public static Map<String, String> account(String uidOrName) {
        Store s = Store.get();
        synchronized (s) {
            Store.Account a = s.byUid(uidOrName);
            if (a == null) {
                a = s.byName(uidOrName);
            }
            if (a == null) {
                return null;
            }
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("uid", a.uid);
            m.put("username", a.username);
            m.put("phone", a.phone);
            m.put("usertype", a.usertype);
            m.put("fullname", a.fullname);
            m.put("idcard", a.idcard);
            m.put("age", String.valueOf(a.age()));
            m.put("verified", a.isVerified() ? "1" : "0");
            return m;
        }
    }

    /**
     * Creates an account with a user name and password (as the register endpoint would) and returns its uid.
     */
    public static String createAccount(String username, String password) {
        Store s = Store.get();
        synchronized (s) {
            Store.Account a = s.newAccount("1");
            a.username = username;
            a.password = password;
            return a.uid;
        }
    }

    /** Sets an account's real-name data directly (the ID number must be valid; see {@link IdCard#makeForAge}). */
    public static void setRealname(String uid, String fullname, String idcard) {
        if (!IdCard.isValid(idcard)) {
            throw new IllegalArgumentException("invalid ID number " + idcard);
        }
        Store s = Store.get();
        synchronized (s) {
            Store.Account a = s.byUid(uid);
            if (a == null) {
                throw new IllegalArgumentException("no account " + uid);
            }
            a.fullname = fullname;
            a.idcard = idcard.toUpperCase();
        }
    }

    /** Gives every account made from now on this real-name data (reset clears it). */
    public static void setNewAccountRealname(String fullname, String idcard) {
        if (!IdCard.isValid(idcard)) {
            throw new IllegalArgumentException("invalid ID number " + idcard);
        }
        synchronized (Store.get()) {
            Store.get().newFullname = fullname;
            Store.get().newIdcard = idcard.toUpperCase();
        }
    }

    /** Binds a phone to an account directly, as the bind endpoint would. */
    public static void setPhone(String uid, String phone) {
        Store s = Store.get();
        synchronized (s) {
            Store.Account a = s.byUid(uid);
            if (a == null) {
                throw new IllegalArgumentException("no account " + uid);
            }
            a.phone = phone;
        }
    }

    /** The roles reported so far (userid, serverid, roleid, role_name, role_level, vip_level, type). */
    public static List<Map<String, String>> roles() {
        Store s = Store.get();
        synchronized (s) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Store.Role r : s.roles.values()) {
                out.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(r.fields)));
            }
            return out;
        }
    }

    /** The crash messages received so far. */
    public static List<String> crashReports() {
        Store s = Store.get();
        synchronized (s) {
            return Store.copy(s.crashReports);
        }
    }

    /** The login reports received so far (uid, deviceid, platform, time). */
    public static List<Map<String, String>> loginReports() {
        Store s = Store.get();
        synchronized (s) {
            return Store.copy(s.loginReports);
        }
    }

    /** The channel pay results received so far (every field sent, e.g. cno, openid, openkey, pay_token, pf, pfkey, amt, login_type). */
    public static List<Map<String, String>> payResults() {
        Store s = Store.get();
        synchronized (s) {
            return Store.copy(s.payResults);
        }
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        java.util.Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            m.put(k, o.optString(k));
        }
        return m;
    }

    // ---------------------------------------------------------------- test hooks: switches

    public static void setFloatOpen(int open) {
        synchronized (Store.get()) {
            Store.get().isFloatOpen = open;
        }
    }

    public static void setFloatName(String name) {
        synchronized (Store.get()) {
            Store.get().floatName = name;
        }
    }

    public static void setLogo(int logo) {
        synchronized (Store.get()) {
            Store.get().logo = logo;
        }
    }

    public static void setCenterOpen(int open) {
        synchronized (Store.get()) {
            Store.get().isCenterOpen = open;
        }
    }

    /** "1" turns the login-time upload on. */
    public static void setUploadLoginOpen(String open) {
        synchronized (Store.get()) {
            Store.get().isUploadLoginOpen = open;
        }
    }

    /** The upload interval init answers, in seconds. */
    public static void setUploadLoginTime(long seconds) {
        synchronized (Store.get()) {
            Store.get().uploadLoginTime = seconds;
        }
    }

    /** Whether isForceUpdate asks for an update (default: system property stub.server.forceUpdate). */
    public static void setForceUpdate(boolean force) {
        synchronized (Store.get()) {
            Store.get().forceUpdate = force;
        }
    }

    public static void setUpdateContent(String content) {
        synchronized (Store.get()) {
            Store.get().updateContent = content;
        }
    }

    /** A minor's daily play time, in seconds (default 5400). */
    public static void setMinorDailyLimitSeconds(int seconds) {
        synchronized (Store.get()) {
            Store.get().minorDailyLimitSeconds = seconds;
        }
    }

    /** Makes the endpoint ct/ac (ac "" when the URL has none) answer this error until cleared. */
    public static void failEndpoint(String ct, String ac, int code, String msg) {
        synchronized (Store.get()) {
            Store.get().forcedErrors.put((ct == null ? "" : ct) + "/" + (ac == null ? "" : ac), new Object[]{code, msg});
        }
    }

    public static void clearFailures() {
        synchronized (Store.get()) {
            Store.get().forcedErrors.clear();
        }
    }
}
