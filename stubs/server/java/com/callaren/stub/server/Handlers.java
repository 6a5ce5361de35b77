// Part of the stand-in for the SDK's server (account, sign-in and billing service): its endpoints.
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;
import com.callaren.stub.server.Store.Account;
import com.callaren.stub.server.Store.Order;
import com.callaren.stub.server.Store.Product;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One method per endpoint. Each reads the decoded request and the {@link Store}, changes the store
 * where the call does so, and returns the answer's data object (or throws an {@link ApiException}
 * that becomes an error answer). Routing is on "ct/ac" of the URL's query (ct empty for the payment
 * hosts, ac empty for ct=role, crash and QQVip).
 */
final class Handlers {

    private static final String DEFAULT_HOST = "api.sdkserver.example";

    private static JSONArray messages;

    private Handlers() {
    }

    /** A decoded POST request. */
    static final class Req {
        final String host;
        final String route;
        final JSONObject params;
        final Map<String, String> form;

        Req(String host, String route, JSONObject params, Map<String, String> form) {
            this.host = host == null || host.isEmpty() ? DEFAULT_HOST : host;
            this.route = route;
            this.params = params;
            this.form = form;
        }

        /** The parameter's value, trimmed; "" when absent. */
        String p(String key) {
            return params.optString(key, "").trim();
        }

        String require(String key, String what) throws ApiException {
            String v = p(key);
            if (v.isEmpty()) {
                throw new ApiException(Errors.MISSING_PARAM, "请输入" + what);
            }
            return v;
        }

        /** Like require, for a value the SDK fills in (not the player): "缺少..." */
        String need(String key, String what) throws ApiException {
            String v = p(key);
            if (v.isEmpty()) {
                throw new ApiException(Errors.MISSING_PARAM, "缺少" + what);
            }
            return v;
        }

        String password() throws ApiException {
            return Protocol.decryptPassword(params.optString("password", ""));
        }

        String url(String pathAndQuery) {
            return "https://" + host + pathAndQuery;
        }
    }

    /**
     * The answer data for a routed, sign-checked request.
     */
    static JSONObject handle(Req r) throws Exception {
        Store s = Store.get();
        String route = r.route;
        if ("user/init".equals(route)) {
            return init(r, s);
        } else if ("user/register".equals(route)) {
            return register(r, s);
        } else if ("user/code".equals(route)) {
            return code(r, s);
        } else if ("user/login".equals(route)) {
            return login(r, s);
        } else if ("user/protocol".equals(route)) {
            return obj("title", "用户协议与隐私政策", "url", r.url("/page/protocol?gameid=" + enc(r.p("gameid"))));
        } else if ("user/getuid".equals(route)) {
            return getUid(r, s);
        } else if ("user/detailinfo".equals(route)) {
            return detailInfo(r, s);
        } else if ("user/findpsw".equals(route)) {
            return findPassword(r, s);
        } else if ("user/bind".equals(route)) {
            return bind(r, s);
        } else if ("extend/userdetail".equals(route)) {
            Account a = s.requireUid(r.p("uid"));
            return obj("uid", a.uid, "username", a.username, "phone", a.phone, "totalpay", s.paidTotal(a.uid, false));
        } else if ("extend/updateLoginTime".equals(route)) {
            return updateLoginTime(r, s);
        } else if ("extend/realname_state".equals(route)) {
            return realnameState(r, s);
        } else if ("extend/realname".equals(route)) {
            return realname(r, s);
        } else if ("extend/getBindPhone".equals(route)) {
            return obj("phone", s.requireUid(r.p("uid")).phone);
        } else if ("extend/bindPhoneCode".equals(route)) {
            return bindPhoneCode(r, s);
        } else if ("extend/bindPhone".equals(route)) {
            return bindPhone(r, s);
        } else if ("extend/getChargeState".equals(route)) {
            return chargeState(r, s);
        } else if ("extend/orderState".equals(route)) {
            return orderState(r, s);
        } else if ("crash/".equals(route)) {
            String message = r.need("message", "错误信息");
            s.crashReports.add(message);
            StubServer.log("crash report from " + r.p("deviceid") + ": " + firstLine(message));
            return obj("received", s.crashReports.size());
        } else if ("role/".equals(route)) {
            return role(r, s);
        } else if ("message/hasNew".equals(route)) {
            return hasNew(r, s);
        } else if ("message/getList".equals(route)) {
            return messageList(r, s);
        } else if ("message/detail".equals(route)) {
            return messageDetail(r, s);
        } else if ("QQVip/".equals(route)) {
            return qqVip(r, s);
        } else if ("sdkDownload/isForceUpdate".equals(route)) {
            return forceUpdate(r, s);
        } else if ("/productList".equals(route)) {
            return productList(r, s);
        } else if ("/sdkOrder".equals(route)) {
            return placeOrder(r, s, r.p("paytype"));
        } else if ("/response".equals(route)) {
            return thirdPayResult(r, s);
        } else if ("third/login".equals(route)) {
            return thirdLogin(r, s);
        } else if ("third/payStatus".equals(route)) {
            return thirdPayStatus(r, s);
        } else if ("third/payRequest".equals(route)) {
            return placeOrder(r, s, r.p("platform"));
        } else if ("log/login".equals(route)) {
            return loginReport(r, s);
        }
        throw new ApiException(Errors.UNKNOWN_ENDPOINT, "未知接口: " + route);
    }

    // ---------------------------------------------------------------- init and device

    private static JSONObject init(Req r, Store s) throws ApiException {
        r.need("gameid", "游戏ID");
        return obj("isLoginOpen", s.isLoginOpen, "isGiftOpen", s.isGiftOpen, "isFloatOpen", s.isFloatOpen,
                "isCenterOpen", s.isCenterOpen, "floatName", s.floatName, "logo", s.logo,
                "isUploadLoginOpen", s.isUploadLoginOpen, "uploadLoginTime", String.valueOf(s.uploadLoginTime));
    }

    // ---------------------------------------------------------------- accounts

    private static void checkPhone(String phone) throws ApiException {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(Errors.BAD_FORMAT, "手机号格式不正确");
        }
    }

    private static void checkPassword(String password) throws ApiException {
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiException(Errors.BAD_FORMAT, "密码长度应为6-20位");
        }
    }

    private static JSONObject register(Req r, Store s) throws ApiException {
        String type = r.p("type");
        String username = r.require("username", "phone".equals(type) ? "手机号" : "用户名");
        String password = r.password();
        if (password.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "请输入密码");
        }
        checkPassword(password);
        Account a;
        if ("phone".equals(type)) {
            checkPhone(username);
            if (s.byName(username) != null) {
                throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已注册");
            }
            s.checkCode(username, r.p("verify"));
            a = s.newAccount("2");
            a.username = username;
            a.phone = username;
        } else {
            if (!username.matches("[A-Za-z0-9_]{4,20}")) {
                throw new ApiException(Errors.BAD_FORMAT, "用户名应为4-20位字母、数字或下划线");
            }
            if (username.matches("1\\d{10}")) {
                throw new ApiException(Errors.BAD_FORMAT, "请使用手机注册绑定手机号");
            }
            if (s.byName(username) != null) {
                throw new ApiException(Errors.ALREADY_EXISTS, "用户名已存在");
            }
            a = s.newAccount("1");
            a.username = username;
        }
        a.password = password;
        StubServer.log("registered " + a.uid + " (" + a.username + ")");
        return loginData(s, a, true, null);
    }

    private static JSONObject code(Req r, Store s) throws ApiException {
        String phone = r.require("phone", "手机号");
        checkPhone(phone);
        String type = r.p("type");
        Account owner = s.byPhone(phone);
        if ("register".equals(type) && s.byName(phone) != null) {
            throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已注册");
        }
        if ("pwd".equals(type) && owner == null) {
            throw new ApiException(Errors.NOT_FOUND, "该手机号未绑定账号");
        }
        if ("bind".equals(type) && owner != null) {
            throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已绑定其他账号");
        }
        s.sendCode(phone, type.isEmpty() ? "code" : type);
        return obj("phone", phone, "isnew", owner == null ? "1" : "0");
    }

    private static JSONObject login(Req r, Store s) throws ApiException {
        String type = r.p("type");
        if ("r2".equals(type)) {
            String name = r.require("username", "账号");
            String password = r.password();
            if (password.isEmpty()) {
                throw new ApiException(Errors.MISSING_PARAM, "请输入密码");
            }
            Account a = s.byName(name);
            if (a == null) {
                throw new ApiException(Errors.NOT_FOUND, "账号不存在");
            }
            if (!a.password.equals(password)) {
                throw new ApiException(Errors.WRONG_PASSWORD, "密码错误");
            }
            return loginData(s, a, false, null);
        } else if ("open".equals(type)) {
            String openid = r.p("openid");
            if (openid.isEmpty()) {
                openid = r.need("deviceid", "设备ID");
            }
            Account a = s.byGuestOpenid(openid);
            boolean isNew = a == null;
            if (isNew) {
                a = s.newAccount("3");
                a.guestOpenid = openid;
                StubServer.log("new guest " + a.uid + " for device " + openid);
            }
            return loginData(s, a, isNew, null);
        } else if ("token".equals(type)) {
            String token = r.p("token");
            Account a = s.byToken(token);
            if (a == null) {
                throw new ApiException(Errors.BAD_TOKEN, "登录已失效，请重新登录");
            }
            return loginData(s, a, false, token);
        } else if ("free".equals(type)) {
            String phone = r.require("username", "手机号");
            checkPhone(phone);
            s.checkCode(phone, r.p("verify"));
            Account a = s.byPhone(phone);
            boolean isNew = a == null;
            if (isNew) {
                a = s.newAccount("2");
                a.phone = phone;
                a.username = s.byUsername(phone) == null ? phone : "";
                StubServer.log("new phone account " + a.uid + " for " + phone);
            }
            return loginData(s, a, isNew, null);
        }
        throw new ApiException(Errors.BAD_REQUEST, "不支持的登录方式: " + type);
    }

    /**
     * Every key ResponseLoginData reads. A new token is made unless one is given (token login keeps it).
     */
    static JSONObject loginData(Store s, Account a, boolean isNew, String token) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String t = token == null ? s.newToken(a) : token;
        return obj("token", t, "rid", a.uid, "username", a.username, "accountname", a.accountName(),
                "vsign", Protocol.md5Hex(a.uid + "&" + time + "&" + Protocol.SALT), "isnew", isNew ? "1" : "0",
                "usertype", a.usertype, "phone", a.phone, "isrt", "0", "time", time);
    }

    private static JSONObject thirdLogin(Req r, Store s) throws ApiException {
        String openid = r.need("openid", "openid");
        r.need("access_token", "access_token");
        String platform = r.p("platform");
        Account a = s.byThirdId(platform, openid);
        boolean isNew = a == null;
        if (isNew) {
            a = s.newAccount("4");
            a.thirdIds.add(platform + ":" + openid);
            StubServer.log("new " + platform + " account " + a.uid + " for openid " + openid);
        }
        return loginData(s, a, isNew, null);
    }

    private static JSONObject userInfo(Account a) {
        return obj("rid", a.uid, "username", a.username, "phone", a.phone);
    }

    private static JSONObject getUid(Req r, Store s) throws ApiException {
        String type = r.p("type");
        String name = r.require("username", "账号");
        Account a = s.byThirdId(type, name);
        if (a == null) {
            a = s.byName(name);
        }
        if (a == null) {
            throw new ApiException(Errors.NOT_FOUND, "用户不存在");
        }
        return userInfo(a);
    }

    private static JSONObject detailInfo(Req r, Store s) throws ApiException {
        String name = r.p("username");
        // A guest has no user name: it is known by its device.
        Account a = name.isEmpty() ? s.byGuestOpenid(r.p("deviceid")) : s.byName(name);
        if (a == null) {
            throw new ApiException(Errors.NOT_FOUND, "用户不存在");
        }
        return userInfo(a);
    }

    private static JSONObject findPassword(Req r, Store s) throws ApiException {
        String phone = r.require("phone", "手机号");
        Account a = s.byPhone(phone);
        if (a == null) {
            throw new ApiException(Errors.NOT_FOUND, "该手机号未绑定账号");
        }
        String password = r.password();
        if (password.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "请输入新密码");
        }
        checkPassword(password);
        s.checkCode(phone, r.p("verify"));
        a.password = password;
        StubServer.log("password reset for " + a.uid);
        return obj("username", a.username, "phone", a.phone);
    }

    private static JSONObject bind(Req r, Store s) throws ApiException {
        Account a = s.byToken(r.p("token"));
        if (a == null) {
            throw new ApiException(Errors.BAD_TOKEN, "登录已失效，请重新登录");
        }
        String type = r.p("type");
        if ("1".equals(type)) {
            String phone = r.require("phone", "手机号");
            checkPhone(phone);
            Account owner = s.byName(phone);
            if (owner != null && owner != a) {
                throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已绑定其他账号");
            }
            String password = r.password();
            if (password.isEmpty() && a.password.isEmpty()) {
                throw new ApiException(Errors.MISSING_PARAM, "请输入密码");
            }
            if (!password.isEmpty()) {
                checkPassword(password);
            }
            s.checkCode(phone, r.p("verify"));
            a.phone = phone;
            if (!password.isEmpty()) {
                a.password = password;
            }
            if (a.username.isEmpty()) {
                a.username = phone;
            }
            StubServer.log("account " + a.uid + " bound to phone " + phone);
        } else {
            String openid = r.need("openid", "openid");
            Account owner = s.byThirdId(type, openid);
            if (owner != null && owner != a) {
                throw new ApiException(Errors.ALREADY_EXISTS, "该账号已绑定其他用户");
            }
            a.thirdIds.add(type + ":" + openid);
        }
        return obj("rid", a.uid, "username", a.username, "phone", a.phone);
    }

    // ---------------------------------------------------------------- phone binding (user center)

    private static JSONObject bindPhoneCode(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String phone = r.require("phone", "手机号");
        checkPhone(phone);
        if (phone.equals(a.phone)) {
            throw new ApiException(Errors.ALREADY_EXISTS, "已绑定该手机号");
        }
        Account owner = s.byName(phone);
        if (owner != null && owner != a) {
            throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已绑定其他账号");
        }
        s.sendCode(phone, "bindPhone");
        return obj("phone", phone);
    }

    private static JSONObject bindPhone(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String phone = r.require("phone", "手机号");
        checkPhone(phone);
        Account owner = s.byName(phone);
        if (owner != null && owner != a) {
            throw new ApiException(Errors.ALREADY_EXISTS, "该手机号已绑定其他账号");
        }
        s.checkCode(phone, r.p("code"));
        a.phone = phone;
        StubServer.log("account " + a.uid + " bound to phone " + phone);
        return obj("phone", phone);
    }

    // ---------------------------------------------------------------- real name and anti-addiction

    private static final String REALNAME_MSG = "根据国家防沉迷规定，游戏用户需使用有效身份证件进行实名认证。";

    private static JSONObject realnameState(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        return obj("state", a.isVerified() ? 1 : 0, "fullname", a.fullname, "idcardnum", IdCard.mask(a.idcard));
    }

    private static JSONObject realname(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String fullname = r.require("fullname", "真实姓名");
        String idcard = r.require("idcardnum", "身份证号码").toUpperCase(Locale.US);
        if (a.isVerified()) {
            throw new ApiException(Errors.ALREADY_EXISTS, "该账号已完成实名认证");
        }
        if (!IdCard.isValidName(fullname)) {
            throw new ApiException(Errors.BAD_FORMAT, "姓名格式不正确");
        }
        if (!IdCard.isValid(idcard)) {
            throw new ApiException(Errors.BAD_FORMAT, "身份证号码不正确");
        }
        a.fullname = fullname;
        a.idcard = idcard;
        StubServer.log("account " + a.uid + " verified, age " + a.age());
        return obj("state", 1, "age", a.age(), "adult", a.age() >= 18 ? 1 : 0);
    }

    /** realState: 1 verified, 2 unverified but the form may be closed, 0 unverified. */
    private static int realState(Store s, Account a) {
        return a.isVerified() ? 1 : (s.realnameClosable ? 2 : 0);
    }

    /**
     * antiState 0: nothing to show; 1 / 2: the real-name form without / with a back button;
     * 3 / 4: the anti-addiction notice without / with a back button.
     */
    private static JSONObject updateLoginTime(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String type = r.p("type");
        long now = System.currentTimeMillis();
        String day = Store.today();
        if (!day.equals(a.playDay)) {
            a.playDay = day;
            a.playedSeconds = 0;
            a.lastReportMillis = 0;
        }
        if (a.lastReportMillis > 0) {
            long cap = Math.max(60L, 2 * s.uploadLoginTime);
            a.playedSeconds += Math.min(cap, Math.max(0L, (now - a.lastReportMillis) / 1000L));
        }
        a.lastReportMillis = "loginout".equals(type) ? 0 : now;

        int antiState = 0;
        String msg = "";
        if ("loginout".equals(type)) {
            antiState = 0;
        } else if (!a.isVerified()) {
            if (s.realnameRequired) {
                antiState = s.realnameClosable ? 2 : 1;
                msg = REALNAME_MSG;
            }
        } else if (a.age() < 18) {
            long left = s.minorDailyLimitSeconds - a.playedSeconds;
            if (left > 0) {
                antiState = 4;
                msg = "您是未成年用户，今日剩余游戏时间" + ((left + 59) / 60) + "分钟，请合理安排游戏时间。";
            } else {
                antiState = 3;
                msg = "您是未成年用户，今日游戏时间已用完，请注意休息。";
            }
        }
        return obj("antiState", antiState, "realState", realState(s, a), "msg", msg,
                "playedSeconds", a.playedSeconds, "type", type);
    }

    /**
     * state 1: may pay. Otherwise antiState says why: 1 / 2 the real-name form, 5 a minor's limit.
     */
    private static JSONObject chargeState(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String productId = r.p("productId");
        Product product = s.products.get(productId);
        int price = product == null ? 0 : product.priceYuan();
        int rs = realState(s, a);
        if (!a.isVerified()) {
            if (!s.realnameRequired) {
                return obj("state", 1, "antiState", 0, "realState", rs, "msg", "");
            }
            return obj("state", 0, "antiState", s.realnameClosable ? 2 : 1, "realState", rs,
                    "msg", "根据国家规定，充值前需完成实名认证。");
        }
        int age = a.age();
        if (age >= 18) {
            return obj("state", 1, "antiState", 0, "realState", rs, "msg", "");
        }
        String msg = null;
        if (age < 8) {
            msg = "根据国家规定，未满8周岁的用户不能充值。";
        } else {
            int single = age < 16 ? 50 : 100;
            int monthly = age < 16 ? 200 : 400;
            int month = s.paidTotal(a.uid, true);
            if (price > single) {
                msg = "根据国家规定，您单次充值不能超过" + single + "元。";
            } else if (month + price > monthly) {
                msg = "根据国家规定，您每月充值不能超过" + monthly + "元，本月已充值" + month + "元。";
            }
        }
        if (msg == null) {
            return obj("state", 1, "antiState", 0, "realState", rs, "msg", "");
        }
        return obj("state", 0, "antiState", 5, "realState", rs, "msg", msg);
    }

    // ---------------------------------------------------------------- roles, messages, gift, update

    private static JSONObject role(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("userid"));
        String roleid = r.need("roleid", "角色ID");
        String type = r.p("type");
        if (!"create".equals(type) && !"login".equals(type)) {
            throw new ApiException(Errors.BAD_REQUEST, "不支持的角色上报类型: " + type);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String[] keys = {"userid", "serverid", "roleid", "role_name", "role_level", "vip_level", "type"};
        for (String k : keys) {
            fields.put(k, r.p(k));
        }
        s.roles.put(a.uid + "|" + r.p("serverid") + "|" + roleid, new Store.Role(fields));
        StubServer.log("role " + type + ": " + fields);
        return obj("roleid", roleid, "count", s.roles.size());
    }

    static synchronized JSONArray messages() {
        if (messages == null) {
            messages = loadMessages();
        }
        return messages;
    }

    static synchronized void reloadMessages() {
        messages = null;
    }

    private static JSONArray loadMessages() {
        String text = null;
        String from = null;
        try {
            String prop = System.getProperty("stub.server.messages");
            File[] candidates = {
                    prop == null ? null : new File(prop),
                    new File("stubs/server/messages.json"),
                    new File("../stubs/server/messages.json"),
                    besideClasses("stubs/server/messages.json")};
            for (File f : candidates) {
                if (f != null && f.isFile()) {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    from = f.getPath();
                    break;
                }
            }
            if (text == null) {
                InputStream in = Handlers.class.getResourceAsStream("/messages.json");
                if (in != null) {
                    try {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                        from = "classpath:/messages.json";
                    } finally {
                        in.close();
                    }
                }
            }
            if (text == null) {
                StubServer.log("no messages.json found; the message box is empty");
                return new JSONArray();
            }
            String trimmed = text.trim();
            JSONArray list = trimmed.startsWith("[") ? new JSONArray(trimmed)
                    : new JSONObject(trimmed).optJSONArray("messages");
            StubServer.log("loaded " + (list == null ? 0 : list.length()) + " messages from " + from);
            return list == null ? new JSONArray() : list;
        } catch (Exception e) {
            StubServer.log("cannot read messages.json: " + e);
            return new JSONArray();
        }
    }

    /**
     * The path under the first folder above the compiled classes (e.g. target/test-classes) that holds it.
     */
    private static File besideClasses(String relative) {
        try {
            File dir = new File(Handlers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
                File f = new File(dir, relative);
                if (f.isFile()) {
                    return f;
                }
            }
        } catch (Exception e) {
            // no code source: not found here
        }
        return null;
    }

    private static JSONObject hasNew(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        JSONArray list = messages();
        int unread = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m != null && !s.isRead(a.uid, m.optInt("id"))) {
                unread++;
            }
        }
        return obj("hasnew", unread > 0 ? 1 : 0, "unread", unread);
    }

    private static JSONObject messageList(Req r, Store s) throws Exception {
        Account a = s.requireUid(r.p("uid"));
        JSONArray list = messages();
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m == null) {
                continue;
            }
            out.put(obj("id", m.optInt("id"), "type", m.optInt("type"), "title", m.optString("title"),
                    "digest", m.optString("digest"), "isread", s.isRead(a.uid, m.optInt("id")) ? 1 : 0,
                    "createtime", m.optLong("createtime")));
        }
        JSONObject data = new JSONObject();
        data.put("list", out);
        return data;
    }

    private static JSONObject messageDetail(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String id = r.need("messageid", "消息ID");
        JSONArray list = messages();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m != null && String.valueOf(m.optInt("id")).equals(id)) {
                s.markRead(a.uid, m.optInt("id"));
                return obj("id", m.optInt("id"), "type", m.optInt("type"), "title", m.optString("title"),
                        "content", m.optString("content"), "createtime", m.optLong("createtime"));
            }
        }
        throw new ApiException(Errors.NOT_FOUND, "消息不存在");
    }

    private static JSONObject qqVip(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("userid"));
        String roleid = r.p("roleid");
        if (roleid.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "请先进入游戏创建角色");
        }
        String url = r.url("/page/qqvip?userid=" + enc(a.uid) + "&serverid=" + enc(r.p("serverid"))
                + "&roleid=" + enc(roleid) + "&rolename=" + enc(r.p("rolename")));
        return obj("url", url);
    }

    private static JSONObject forceUpdate(Req r, Store s) {
        if (!s.forceUpdate) {
            return obj("is_force_update", 0, "url", "", "content", "", "file_md5", "", "file_size", "");
        }
        byte[] apk = Assets.apk();
        return obj("is_force_update", 1, "url", r.url("/update/download/" + enc(r.p("gameid")) + "/game-update.apk"),
                "content", s.updateContent, "file_md5", Protocol.md5Hex(apk), "file_size", String.valueOf(apk.length));
    }

    // ---------------------------------------------------------------- billing

    private static JSONObject productList(Req r, Store s) throws ApiException {
        String ids = r.need("productids", "商品ID");
        JSONObject product = new JSONObject();
        for (String id : ids.split(",")) {
            Product p = s.products.get(id.trim());
            if (p != null) {
                put(product, p.id, obj("product_name", p.name, "price", p.price, "summary", p.summary, "gold", p.gold));
            }
        }
        if (product.length() == 0) {
            throw new ApiException(Errors.NO_PRODUCT, "商品不存在");
        }
        // Sent as JSON text: ResponseQueryItemData reads it with optString and parses it.
        return obj("product", product.toString());
    }

    private static JSONObject placeOrder(Req r, Store s, String paytype) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        Product p = s.products.get(r.p("productid"));
        if (p == null) {
            throw new ApiException(Errors.NO_PRODUCT, "商品不存在");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        Iterator<String> keys = r.params.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            params.put(k, r.params.optString(k));
        }
        Order o = s.placeOrder(a.uid, p, params);
        String channel = r.p("channel");
        String pt = paytype == null || paytype.isEmpty() ? "h5" : paytype;
        StubServer.log("order " + o.cno + ": uid " + a.uid + ", product " + p.id + ", " + o.price + " yuan, " + pt);
        return obj("cno", o.cno, "channel", channel, "paycode", pt, "paydata", r.url("/pay/page?cno=" + enc(o.cno)),
                "price", String.valueOf(o.price), "productid", p.id);
    }

    /** state 1 paid, 0 unpaid; price in whole yuan. */
    static JSONObject orderJson(Order o) {
        return obj("cno", o.cno, "uid", o.uid, "state", o.paid ? 1 : 0, "price", o.price, "productid", o.productid,
                "gamecno", o.params.containsKey("gamecno") ? o.params.get("gamecno") : "",
                "paytime", o.paid ? String.valueOf(o.paidAt / 1000L) : "");
    }

    private static Order requireOrder(Req r, Store s) throws ApiException {
        Order o = s.orders.get(r.need("cno", "订单号"));
        String uid = r.p("uid");
        if (o == null || (!uid.isEmpty() && !uid.equals(o.uid))) {
            throw new ApiException(Errors.NO_ORDER, "订单不存在");
        }
        return o;
    }

    private static JSONObject orderState(Req r, Store s) throws ApiException {
        return orderJson(requireOrder(r, s));
    }

    private static JSONObject thirdPayStatus(Req r, Store s) throws ApiException {
        s.requireUid(r.p("uid"));
        String platform = r.p("platform");
        Integer status = s.thirdPayStatus.get(platform);
        if (status == null) {
            status = s.thirdPayStatus.get("*");
        }
        return obj("status", status == null ? 0 : status.intValue(), "platform", platform);
    }

    private static JSONObject thirdPayResult(Req r, Store s) throws ApiException {
        Order o = requireOrder(r, s);
        Map<String, String> rec = new LinkedHashMap<String, String>();
        Iterator<String> keys = r.params.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            rec.put(k, r.params.optString(k));
        }
        s.payResults.add(rec);
        StubServer.log("channel pay result for " + o.cno + ": openid " + r.p("openid") + ", amt " + r.p("amt"));
        return orderJson(o);
    }

    private static JSONObject loginReport(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("uid", a.uid);
        rec.put("deviceid", r.p("deviceid"));
        rec.put("platform", r.p("platform"));
        rec.put("time", r.p("time"));
        s.loginReports.add(rec);
        return obj("uid", a.uid, "count", s.loginReports.size());
    }

    // ---------------------------------------------------------------- WeChat QR (not the data= protocol)

    /**
     * The WeChat QR endpoint takes plain form fields appid and scene and answers code 10000.
     */
    static JSONObject wechatQr(Req r) throws ApiException {
        String appid = r.form.containsKey("appid") ? r.form.get("appid").trim() : "";
        String scene = r.form.containsKey("scene") ? r.form.get("scene").trim() : "";
        if (appid.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "缺少appid");
        }
        if (scene.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "缺少scene");
        }
        return obj("image", r.url("/wx/qrcode.png?scene=" + enc(scene)), "scene", scene);
    }

    // ---------------------------------------------------------------- helpers

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String firstLine(String s) {
        int nl = s.indexOf('\n');
        return nl < 0 ? s : s.substring(0, nl);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
