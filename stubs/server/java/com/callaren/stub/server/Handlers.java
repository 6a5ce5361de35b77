// Stand-in for the SDK's server: its endpoints. Each reads the request and the Store, changes the Store
// where the call does, and returns the answer's data (or throws an ApiException, an error answer).
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;
import com.callaren.stub.server.Store.Account;
import com.callaren.stub.server.Store.Order;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Handlers {

    private static JSONArray messages;

    private Handlers() {
    }

    /** A decoded POST. */
    static final class Req {
        final String host;
        final JSONObject params;

        Req(String host, JSONObject params) {
            this.host = host;
            this.params = params;
        }

        /** The value, trimmed; "" when absent. */
        String p(String key) {
            return params.optString(key, "").trim();
        }

        /** The value; "请输入" + what when empty. */
        String require(String key, String what) throws ApiException {
            String v = p(key);
            if (v.isEmpty()) {
                throw new ApiException("请输入" + what);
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

    /** Routes on "ct/ac" of the URL (ct is empty on the payment hosts, ac for ct=role, crash, QQVip). */
    static JSONObject handle(String route, Req r) throws Exception {
        Store s = Store.get();
        switch (route) {
            case "user/init":
                r.require("gameid", "游戏ID");
                // a channel platform keeps its channel SDK; "mrgame" uses the SDK's own
                return obj("isLoginOpen", "mrgame".equals(r.p("platform")) ? 1 : 0, "isGiftOpen", 1, "isFloatOpen", s.isFloatOpen, "isCenterOpen", s.isCenterOpen,
                        "floatName", s.floatName, "logo", s.logo, "isUploadLoginOpen", s.isUploadLoginOpen,
                        "uploadLoginTime", String.valueOf(s.uploadLoginTime));
            case "user/register":
                return register(r, s);
            case "user/code":
                return code(r, s);
            case "user/login":
                return login(r, s);
            case "user/protocol":
                return obj("title", "用户协议与隐私政策", "url", r.url("/page/protocol?gameid=" + enc(r.p("gameid"))));
            case "user/detailinfo": {
                // a guest has no user name: it is known by its device
                String name = r.p("username");
                Account a = name.isEmpty() ? s.byOpenid("guest:" + r.p("deviceid")) : s.byName(name);
                if (a == null) {
                    throw new ApiException("用户不存在");
                }
                return obj("rid", a.uid, "username", a.username, "phone", a.phone);
            }
            case "user/findpsw":
                return findPassword(r, s);
            case "user/bind":
                return bind(r, s);
            case "extend/userdetail":
                return obj("totalpay", s.paidTotal(s.requireUid(r.p("uid")).uid, false));
            case "extend/updateLoginTime":
                return updateLoginTime(r, s);
            case "extend/realname_state": {
                Account a = s.requireUid(r.p("uid"));
                return obj("state", a.isVerified() ? 1 : 0, "fullname", a.fullname, "idcardnum", IdCard.mask(a.idcard));
            }
            case "extend/realname":
                return realname(r, s);
            case "extend/getBindPhone":
                return obj("phone", s.requireUid(r.p("uid")).phone);
            case "extend/bindPhoneCode":
                return bindPhoneCode(r, s);
            case "extend/bindPhone": {
                Account a = s.requireUid(r.p("uid"));
                String phone = freePhone(r, s, a);
                s.checkCode(phone, r.p("code"));
                a.phone = phone;
                return new JSONObject();
            }
            case "extend/getChargeState":
                return chargeState(r, s);
            case "extend/orderState": {
                Order o = requireOrder(r, s);
                return obj("state", o.paid ? 1 : 0, "price", o.price);
            }
            case "crash/":
                s.crashReports.add(r.require("message", "错误信息"));
                return new JSONObject();
            case "role/": {
                Account a = s.requireUid(r.p("userid"));
                Map<String, String> role = new LinkedHashMap<String, String>();
                for (String k : new String[]{"userid", "serverid", "roleid", "role_name", "role_level", "vip_level", "type"}) {
                    role.put(k, r.p(k));
                }
                s.roles.put(a.uid + "|" + r.p("serverid") + "|" + r.require("roleid", "角色ID"), role);
                return new JSONObject();
            }
            case "message/hasNew":
                return hasNew(r, s);
            case "message/getList":
                return messageList(r, s);
            case "message/detail":
                return messageDetail(r, s);
            case "QQVip/": {
                Account a = s.requireUid(r.p("userid"));
                if (r.p("roleid").isEmpty()) {
                    throw new ApiException("请先进入游戏创建角色");
                }
                return obj("url", r.url("/page/qqvip?userid=" + enc(a.uid) + "&serverid=" + enc(r.p("serverid"))
                        + "&roleid=" + enc(r.p("roleid")) + "&rolename=" + enc(r.p("rolename"))));
            }
            case "sdkDownload/isForceUpdate":
                if (!s.forceUpdate) {
                    return obj("is_force_update", 0);
                }
                return obj("is_force_update", 1, "url", r.url("/update/download/" + enc(r.p("gameid")) + "/game-update.apk"),
                        "content", s.updateContent, "file_md5", Protocol.md5Hex(Assets.APK),
                        "file_size", String.valueOf(Assets.APK.length));
            case "/productList":
                return productList(r, s);
            case "/sdkOrder":
                return placeOrder(r, s, r.p("paytype"));
            case "third/payRequest":
                return placeOrder(r, s, r.p("platform"));
            case "/response":
                requireOrder(r, s);
                s.payResults.add(fields(r.params));
                return new JSONObject();
            case "third/login": {
                String openid = r.p("platform") + ":" + r.require("openid", "openid");
                r.require("access_token", "access_token");
                return openidLogin(s, openid, "4");
            }
            case "third/payStatus":
                s.requireUid(r.p("uid"));
                return obj("status", "tencent".equals(r.p("platform")) ? 1 : 0);
            case "log/login":
                s.requireUid(r.p("uid"));
                s.loginReports.add(fields(r.params));
                return new JSONObject();
            default:
                throw new ApiException("未知接口: " + route);
        }
    }

    // ---------------------------------------------------------------- accounts

    private static String checkPhone(String phone) throws ApiException {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("手机号格式不正确");
        }
        return phone;
    }

    /** The request's phone, bound to no account but a. */
    private static String freePhone(Req r, Store s, Account a) throws ApiException {
        String phone = checkPhone(r.require("phone", "手机号"));
        Account owner = s.byName(phone);
        if (owner != null && owner != a) {
            throw new ApiException("该手机号已绑定其他账号");
        }
        return phone;
    }

    private static String newPassword(Req r, String what) throws ApiException {
        String password = r.password();
        if (password.isEmpty()) {
            throw new ApiException("请输入" + what);
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiException("密码长度应为6-20位");
        }
        return password;
    }

    private static JSONObject register(Req r, Store s) throws ApiException {
        boolean byPhone = "phone".equals(r.p("type"));
        String username = r.require("username", byPhone ? "手机号" : "用户名");
        String password = newPassword(r, "密码");
        Account a;
        if (byPhone) {
            checkPhone(username);
            if (s.byName(username) != null) {
                throw new ApiException("该手机号已注册");
            }
            s.checkCode(username, r.p("verify"));
            a = s.newAccount("2");
            a.phone = username;
        } else {
            if (!username.matches("[A-Za-z0-9_]{4,20}")) {
                throw new ApiException("用户名应为4-20位字母、数字或下划线");
            }
            if (username.matches("1\\d{10}")) {
                throw new ApiException("请使用手机注册绑定手机号");
            }
            if (s.byName(username) != null) {
                throw new ApiException("用户名已存在");
            }
            a = s.newAccount("1");
        }
        a.username = username;
        a.password = password;
        return loginData(s, a, true, null);
    }

    private static JSONObject code(Req r, Store s) throws ApiException {
        String phone = checkPhone(r.require("phone", "手机号"));
        String type = r.p("type");
        Account owner = s.byPhone(phone);
        if ("register".equals(type) && s.byName(phone) != null) {
            throw new ApiException("该手机号已注册");
        }
        if ("pwd".equals(type) && owner == null) {
            throw new ApiException("该手机号未绑定账号");
        }
        if ("bind".equals(type) && owner != null) {
            throw new ApiException("该手机号已绑定其他账号");
        }
        s.sendCode(phone);
        return obj("isnew", owner == null ? "1" : "0");
    }

    private static JSONObject login(Req r, Store s) throws ApiException {
        switch (r.p("type")) {
            case "r2": {
                Account a = s.byName(r.require("username", "账号"));
                String password = r.password();
                if (password.isEmpty()) {
                    throw new ApiException("请输入密码");
                }
                if (a == null) {
                    throw new ApiException("账号不存在");
                }
                if (!a.password.equals(password)) {
                    throw new ApiException("密码错误");
                }
                return loginData(s, a, false, null);
            }
            case "open": {
                String openid = "guest:" + (r.p("openid").isEmpty() ? r.require("deviceid", "设备ID") : r.p("openid"));
                return openidLogin(s, openid, "3");
            }
            case "token": {
                String token = r.p("token");
                Account a = s.byToken(token);
                if (a == null) {
                    throw new ApiException("登录已失效，请重新登录");
                }
                return loginData(s, a, false, token);
            }
            case "free": {
                String phone = checkPhone(r.require("username", "手机号"));
                s.checkCode(phone, r.p("verify"));
                Account a = s.byPhone(phone);
                boolean isNew = a == null;
                if (isNew) {
                    a = s.newAccount("2");
                    a.phone = phone;
                    a.username = s.byName(phone) == null ? phone : "";
                }
                return loginData(s, a, isNew, null);
            }
            default:
                throw new ApiException("不支持的登录方式");
        }
    }

    /** Logs the openid's account in, making it (of the given user type) on its first login. */
    private static JSONObject openidLogin(Store s, String openid, String usertype) {
        Account a = s.byOpenid(openid);
        boolean isNew = a == null;
        if (isNew) {
            a = s.newAccount(usertype);
            a.openid = openid;
        }
        return loginData(s, a, isNew, null);
    }

    /** What ResponseLoginData reads. A new token unless one is given (token login keeps it). */
    private static JSONObject loginData(Store s, Account a, boolean isNew, String token) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        return obj("token", token == null ? s.newToken(a) : token, "rid", a.uid, "username", a.username,
                "accountname", !a.username.isEmpty() ? a.username : !a.phone.isEmpty() ? a.phone : "游客" + a.uid,
                "vsign", Protocol.md5Hex(a.uid + "&" + time + "&" + Protocol.SALT), "isnew", isNew ? "1" : "0",
                "usertype", a.usertype, "phone", a.phone, "isrt", "0", "time", time);
    }

    private static JSONObject findPassword(Req r, Store s) throws ApiException {
        String phone = r.require("phone", "手机号");
        Account a = s.byPhone(phone);
        if (a == null) {
            throw new ApiException("该手机号未绑定账号");
        }
        String password = newPassword(r, "新密码");
        s.checkCode(phone, r.p("verify"));
        a.password = password;
        return new JSONObject();
    }

    /** The SDK binds a phone (type 1) only. */
    private static JSONObject bind(Req r, Store s) throws ApiException {
        Account a = s.byToken(r.p("token"));
        if (a == null) {
            throw new ApiException("登录已失效，请重新登录");
        }
        String phone = freePhone(r, s, a);
        String password = r.password().isEmpty() && !a.password.isEmpty() ? "" : newPassword(r, "密码");
        s.checkCode(phone, r.p("verify"));
        a.phone = phone;
        if (!password.isEmpty()) {
            a.password = password;
        }
        if (a.username.isEmpty()) {
            a.username = phone;
        }
        return obj("username", a.username, "phone", a.phone);
    }

    private static JSONObject bindPhoneCode(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String phone = freePhone(r, s, a);
        if (phone.equals(a.phone)) {
            throw new ApiException("已绑定该手机号");
        }
        s.sendCode(phone);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- real name and anti-addiction

    private static JSONObject realname(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        String fullname = r.require("fullname", "真实姓名");
        String idcard = r.require("idcardnum", "身份证号码").toUpperCase();
        if (a.isVerified()) {
            throw new ApiException("该账号已完成实名认证");
        }
        if (!IdCard.isValidName(fullname)) {
            throw new ApiException("姓名格式不正确");
        }
        if (!IdCard.isValid(idcard)) {
            throw new ApiException("身份证号码不正确");
        }
        a.fullname = fullname;
        a.idcard = idcard;
        return obj("state", 1);
    }

    /**
     * Counts a minor's play time between reports. antiState 0: nothing to show; 1: the real-name form;
     * 3 / 4: the anti-addiction notice, time used up / time left.
     */
    private static JSONObject updateLoginTime(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        boolean out = "loginout".equals(r.p("type"));
        long now = System.currentTimeMillis();
        String day = Store.today();
        if (!day.equals(a.playDay)) {
            a.playDay = day;
            a.playedSeconds = 0;
            a.lastReportMillis = 0;
        }
        if (a.lastReportMillis > 0) {
            a.playedSeconds += Math.min(Math.max(60L, 2 * s.uploadLoginTime), Math.max(0L, (now - a.lastReportMillis) / 1000L));
        }
        a.lastReportMillis = out ? 0 : now;

        int antiState = 0;
        String msg = "";
        if (out) {
            // nothing to show
        } else if (!a.isVerified()) {
            antiState = 1;
            msg = "根据国家防沉迷规定，游戏用户需使用有效身份证件进行实名认证。";
        } else if (a.age() < 18) {
            long left = s.minorDailyLimitSeconds - a.playedSeconds;
            antiState = left > 0 ? 4 : 3;
            msg = left > 0 ? "您是未成年用户，今日剩余游戏时间" + ((left + 59) / 60) + "分钟，请合理安排游戏时间。"
                    : "您是未成年用户，今日游戏时间已用完，请注意休息。";
        }
        return obj("antiState", antiState, "realState", a.isVerified() ? 1 : 0, "msg", msg);
    }

    /** state 1: may pay. Otherwise antiState says why: 1 the real-name form, 5 a minor's limit. */
    private static JSONObject chargeState(Req r, Store s) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        if (!a.isVerified()) {
            return obj("state", 0, "antiState", 1, "realState", 0, "msg", "根据国家规定，充值前需完成实名认证。");
        }
        Integer price = s.products.get(r.p("productId"));
        int age = a.age();
        String msg = null;
        if (age < 8) {
            msg = "根据国家规定，未满8周岁的用户不能充值。";
        } else if (age < 18) {
            int single = age < 16 ? 50 : 100;
            int monthly = age < 16 ? 200 : 400;
            int month = s.paidTotal(a.uid, true);
            int p = price == null ? 0 : price;
            if (p > single) {
                msg = "根据国家规定，您单次充值不能超过" + single + "元。";
            } else if (month + p > monthly) {
                msg = "根据国家规定，您每月充值不能超过" + monthly + "元，本月已充值" + month + "元。";
            }
        }
        return msg == null ? obj("state", 1, "antiState", 0, "realState", 1, "msg", "")
                : obj("state", 0, "antiState", 5, "realState", 1, "msg", msg);
    }

    // ---------------------------------------------------------------- messages (stubs/server/messages.json)

    static synchronized JSONArray messages() throws Exception {
        if (messages == null) {
            messages = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/messages.json")),
                    StandardCharsets.UTF_8)).getJSONArray("messages");
        }
        return messages;
    }

    private static boolean isRead(Store s, Account a, JSONObject m) {
        return s.readMessages.containsKey(a.uid) && s.readMessages.get(a.uid).contains(m.optInt("id"));
    }

    private static JSONObject hasNew(Req r, Store s) throws Exception {
        Account a = s.requireUid(r.p("uid"));
        JSONArray list = messages();
        int hasNew = 0;
        for (int i = 0; i < list.length(); i++) {
            hasNew |= isRead(s, a, list.getJSONObject(i)) ? 0 : 1;
        }
        return obj("hasnew", hasNew);
    }

    private static JSONObject messageList(Req r, Store s) throws Exception {
        Account a = s.requireUid(r.p("uid"));
        JSONArray list = messages();
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            out.put(obj("id", m.optInt("id"), "type", m.optInt("type"), "title", m.optString("title"),
                    "digest", m.optString("digest"), "isread", isRead(s, a, m) ? 1 : 0, "createtime", m.optLong("createtime")));
        }
        return obj("list", out);
    }

    private static JSONObject messageDetail(Req r, Store s) throws Exception {
        Account a = s.requireUid(r.p("uid"));
        JSONArray list = messages();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (String.valueOf(m.optInt("id")).equals(r.p("messageid"))) {
                s.readMessages.computeIfAbsent(a.uid, k -> new HashSet<Integer>()).add(m.optInt("id"));
                return obj("id", m.optInt("id"), "type", m.optInt("type"), "title", m.optString("title"),
                        "content", m.optString("content"), "createtime", m.optLong("createtime"));
            }
        }
        throw new ApiException("消息不存在");
    }

    // ---------------------------------------------------------------- billing (never paid here)

    /** Name, gold and summary follow from the price: 6 yuan buys 60元宝. */
    private static JSONObject productList(Req r, Store s) throws ApiException {
        JSONObject product = new JSONObject();
        for (String id : r.require("productids", "商品ID").split(",")) {
            Integer price = s.products.get(id.trim());
            if (price != null) {
                put(product, id.trim(), obj("product_name", price * 10 + "元宝", "price", String.valueOf(price),
                        "summary", price + "元购买" + price * 10 + "元宝", "gold", String.valueOf(price * 10)));
            }
        }
        if (product.length() == 0) {
            throw new ApiException("商品不存在");
        }
        // JSON text: ResponseQueryItemData reads it with optString and parses it
        return obj("product", product.toString());
    }

    private static JSONObject placeOrder(Req r, Store s, String paytype) throws ApiException {
        Account a = s.requireUid(r.p("uid"));
        Integer price = s.products.get(r.p("productid"));
        if (price == null) {
            throw new ApiException("商品不存在");
        }
        Order o = s.placeOrder(a.uid, price);
        return obj("cno", o.cno, "channel", r.p("channel"), "paycode", paytype.isEmpty() ? "h5" : paytype,
                "paydata", r.url("/pay/page?cno=" + enc(o.cno)));
    }

    private static Order requireOrder(Req r, Store s) throws ApiException {
        Order o = s.orders.get(r.require("cno", "订单号"));
        String uid = r.p("uid");
        if (o == null || !uid.isEmpty() && !uid.equals(o.uid)) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    // ---------------------------------------------------------------- WeChat QR (plain form fields, code 10000)

    static JSONObject wechatQr(String host, Map<String, String> form) throws ApiException {
        if (form.getOrDefault("appid", "").isEmpty() || form.getOrDefault("scene", "").isEmpty()) {
            throw new ApiException("缺少appid或scene");
        }
        return obj("image", "https://" + host + "/wx/qrcode.png");
    }

    // ---------------------------------------------------------------- helpers

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    static Map<String, String> fields(JSONObject o) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        o.keys().forEachRemaining(k -> m.put(k, o.optString(k)));
        return m;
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
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
