// Stand-in for the SDK's server (the account, sign-in and billing service behind the https://*.example
// URLs in the SDK), which this project does not rebuild.
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * An HTTPS server on 127.0.0.1:443 (-Djdk.net.hosts.file=stubs/hosts points the SDK's hosts at it), with the
 * key store named by javax.net.ssl.keyStore / keyStorePassword, which the build makes with keytool.
 * POSTs follow {@link Protocol} and are routed on the URL's ct/ac; GETs serve the pages and files the answers
 * point to. The static methods are the tests' hooks: switches, and what reached the server. Orders stay
 * unpaid; only test code (TestBilling) marks one paid.
 */
public final class StubServer {

    private static HttpsServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** A POST as it reached the stand-in: the decoded parameters (password still encrypted). */
    public static final class Recorded {
        public final String ct;
        public final String ac;
        public final Map<String, String> params;

        Recorded(String ct, String ac, Map<String, String> params) {
            this.ct = ct;
            this.ac = ac;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    /** Starts the server unless it is running. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubServer::serve);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            log("listening on https://127.0.0.1:443");
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("stub server cannot start on 127.0.0.1:443: " + e, e);
        }
    }

    /** Stops the server if it is running; the state stays (see {@link #reset()}). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
            log("stopped");
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = Protocol.parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                String answer = post(host, query, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                get(ex, host, path, query);
            }
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Decodes, checks and routes one POST, and returns the answer. */
    private static String post(String host, Map<String, String> query, String body) {
        String ct = query.getOrDefault("ct", "");
        String ac = query.getOrDefault("ac", "");
        String route = ct + "/" + ac;
        Map<String, String> form = Protocol.parseForm(body);
        Map<String, String> recorded = new LinkedHashMap<String, String>(form);
        int code = 0;
        String msg = "";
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
                    data = Handlers.wechatQr(host, form);
                    code = 10000;
                } else {
                    JSONObject params = Protocol.decodeData(form.get("data"));
                    recorded.remove("data");
                    recorded.putAll(Handlers.fields(params));
                    if (!Protocol.verifySign(params)) {
                        throw new ApiException("签名错误");
                    }
                    data = Handlers.handle(route, new Handlers.Req(host, params));
                }
                if (!data.has("time")) {
                    Handlers.put(data, "time", String.valueOf(System.currentTimeMillis() / 1000L));
                }
                answer = Protocol.answer(code, "", data);
            } catch (ApiException e) {
                code = e.code;
                msg = e.getMessage();
                answer = Protocol.error(code, msg);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                code = Protocol.ERROR;
                msg = "服务器错误: " + e;
                answer = Protocol.error(code, msg);
            }
            s.requests.add(new Recorded(ct, ac, recorded));
        }
        log("POST " + host + "?ct=" + ct + "&ac=" + ac + " -> " + code + " " + msg);
        return answer;
    }

    private static void get(HttpExchange ex, String host, String path, Map<String, String> query) throws IOException {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        Store s = Store.get();
        synchronized (s) {
            if (path.matches("/data/[^/]+/res\\.txt")) {
                type = "text/plain; charset=utf-8";
                body = Handlers.obj("gameid", path.split("/")[2]).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/update/download/")) {
                type = "application/vnd.android.package-archive";
                body = Assets.APK;
                // "Range: bytes=N-" goes on with a paused download
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (from >= body.length) {
                    status = 416;
                    body = new byte[0];
                } else if (from > 0) {
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, body.length);
                }
            } else if (path.equals("/wx/qrcode.png")) {
                type = "image/png";
                body = Assets.QR_PNG;
            } else if (path.equals("/pay/page") && s.orders.containsKey(query.get("cno"))) {
                Store.Order o = s.orders.get(query.get("cno"));
                body = Assets.page("收银台", "<p>订单号：" + o.cno + "</p><p>金额：" + o.price + "元</p><p>状态："
                        + (o.paid ? "已支付" : "待支付") + "</p>");
            } else if (path.equals("/page/protocol")) {
                body = Assets.page("用户协议与隐私政策", "<p>游戏编号：" + Assets.esc(query.get("gameid")) + "</p>");
            } else if (path.equals("/page/qqvip")) {
                body = Assets.page("QQ会员礼包", "<p>礼包将发放到角色" + Assets.esc(query.get("rolename")) + "（"
                        + Assets.esc(query.get("roleid")) + "，服务器" + Assets.esc(query.get("serverid")) + "）。</p>");
            } else {
                status = 404;
                type = "text/plain";
                body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        log("GET " + host + path + " -> " + status);
        send(ex, status, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Forgets all accounts, tokens, codes, orders and records, and restores the default switches. */
    public static void reset() {
        synchronized (Store.get()) {
            Store.get().reset();
        }
    }

    /** The requests with this ct and ac (either null for any), oldest first. */
    public static List<Recorded> requests(String ct, String ac) {
        List<Recorded> out = new ArrayList<Recorded>();
        synchronized (Store.get()) {
            for (Recorded r : Store.get().requests) {
                if ((ct == null || ct.equals(r.ct)) && (ac == null || ac.equals(r.ac))) {
                    out.add(r);
                }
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
        synchronized (Store.get()) {
            Store.SmsCode sms = Store.get().codes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** The cno of the latest order, or null. */
    public static String lastOrderCno() {
        synchronized (Store.get()) {
            String last = null;
            for (String cno : Store.get().orders.keySet()) {
                last = cno;
            }
            return last;
        }
    }

    /** uid, username, phone, usertype and verified ("1"/"0") of an account by uid, user name or phone; or null. */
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
            m.put("verified", a.isVerified() ? "1" : "0");
            return m;
        }
    }

    /** An account with a user name and password, as register makes it; returns its uid. */
    public static String createAccount(String username, String password) {
        synchronized (Store.get()) {
            Store.Account a = Store.get().newAccount("1");
            a.username = username;
            a.password = password;
            return a.uid;
        }
    }

    /** Sets an account's real-name data (a valid ID number, see {@link IdCard#makeForAge}). */
    public static void setRealname(String uid, String fullname, String idcard) {
        synchronized (Store.get()) {
            Store.Account a = Store.get().byUid(uid);
            a.fullname = fullname;
            a.idcard = idcard;
        }
    }

    /** Gives every account made from now on this real-name data (reset clears it). */
    public static void setNewAccountRealname(String fullname, String idcard) {
        synchronized (Store.get()) {
            Store.get().newFullname = fullname;
            Store.get().newIdcard = idcard;
        }
    }

    /** Binds a phone to an account, as the bind endpoint would. */
    public static void setPhone(String uid, String phone) {
        synchronized (Store.get()) {
            Store.get().byUid(uid).phone = phone;
        }
    }

    /** The roles reported so far (userid, serverid, roleid, role_name, role_level, vip_level, type). */
    public static List<Map<String, String>> roles() {
        synchronized (Store.get()) {
            return new ArrayList<Map<String, String>>(Store.get().roles.values());
        }
    }

    public static List<String> crashReports() {
        synchronized (Store.get()) {
            return Store.copy(Store.get().crashReports);
        }
    }

    /** The login reports so far, every field sent. */
    public static List<Map<String, String>> loginReports() {
        synchronized (Store.get()) {
            return Store.copy(Store.get().loginReports);
        }
    }

    /** The channel pay results so far, every field sent (cno, openid, openkey, pf, pfkey, amt, ...). */
    public static List<Map<String, String>> payResults() {
        synchronized (Store.get()) {
            return Store.copy(Store.get().payResults);
        }
    }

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

    /** Makes endpoint ct/ac ("" for none) answer this error until cleared. */
    public static void failEndpoint(String ct, String ac, int code, String msg) {
        synchronized (Store.get()) {
            Store.get().forcedErrors.put(ct + "/" + ac, new Object[]{code, msg});
        }
    }

    public static void clearFailures() {
        synchronized (Store.get()) {
            Store.get().forcedErrors.clear();
        }
    }
}
