// Part of the stand-in for the SDK's server (account, sign-in and billing service): its in-memory state.
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in knows, kept in memory: accounts, login tokens, SMS codes, real-name data,
 * play time, roles, orders, products, read messages, the switches init answers with, and a log of
 * every request. Callers hold the lock of the single instance ({@link #get()}) while they use it.
 */
final class Store {

    private static final Store INSTANCE = new Store();

    static Store get() {
        return INSTANCE;
    }

    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- settings (restored by reset)

    int isLoginOpen;
    int isGiftOpen;
    int isFloatOpen;
    int isCenterOpen;
    String floatName;
    int logo;
    String isUploadLoginOpen;
    long uploadLoginTime;
    boolean forceUpdate;
    String updateContent;
    boolean realnameRequired;
    boolean realnameClosable;
    int minorDailyLimitSeconds;
    /** Real-name data every new account starts with ("" for none). */
    String newFullname;
    String newIdcard;
    /** platform -> status answered by the channel pay status endpoint; "*" is the default. */
    final Map<String, Integer> thirdPayStatus = new HashMap<String, Integer>();
    /** "ct/ac" -> forced error. */
    final Map<String, Object[]> forcedErrors = new HashMap<String, Object[]>();

    // ---------------------------------------------------------------- state

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    final List<String> smsLog = new ArrayList<String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final Map<String, Role> roles = new LinkedHashMap<String, Role>();
    final Map<String, Set<Integer>> readMessages = new HashMap<String, Set<Integer>>();
    final List<StubServer.Recorded> requests = new ArrayList<StubServer.Recorded>();
    final List<String> crashReports = new ArrayList<String>();
    final List<Map<String, String>> loginReports = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> payResults = new ArrayList<Map<String, String>>();
    int nextUid;
    int orderSeq;

    private Store() {
        reset();
    }

    /**
     * Forgets every account, token, code, order and record, and restores the default settings.
     */
    void reset() {
        isLoginOpen = 1;
        isGiftOpen = 1;
        isFloatOpen = 1;
        isCenterOpen = 1;
        floatName = "客服";
        logo = 1;
        isUploadLoginOpen = "1";
        uploadLoginTime = 300;
        forceUpdate = Boolean.getBoolean("stub.server.forceUpdate");
        updateContent = "发现新版本，请更新后继续游戏。";
        realnameRequired = true;
        realnameClosable = false;
        minorDailyLimitSeconds = 90 * 60;
        newFullname = "";
        newIdcard = "";
        thirdPayStatus.clear();
        thirdPayStatus.put("*", 0);
        thirdPayStatus.put("tencent", 1);
        forcedErrors.clear();

        accounts.clear();
        tokens.clear();
        codes.clear();
        smsLog.clear();
        orders.clear();
        roles.clear();
        readMessages.clear();
        requests.clear();
        crashReports.clear();
        loginReports.clear();
        payResults.clear();
        nextUid = 10001;
        orderSeq = 0;

        products.clear();
        addProduct(new Product("1", "60元宝", "6", "60", "6元购买60元宝"));
        addProduct(new Product("2", "300元宝", "30", "300", "30元购买300元宝"));
        addProduct(new Product("3", "680元宝", "68", "680", "68元购买680元宝"));
        addProduct(new Product("4", "1280元宝", "128", "1280", "128元购买1280元宝"));
        addProduct(new Product("5", "3280元宝", "328", "3280", "328元购买3280元宝"));
        addProduct(new Product("6", "6480元宝", "648", "6480", "648元购买6480元宝"));
    }

    void addProduct(Product p) {
        products.put(p.id, p);
    }

    // ---------------------------------------------------------------- entities

    /** A player account. */
    static final class Account {
        final String uid;
        String username = "";
        String password = "";
        String phone = "";
        /** guest: the device id it was made for */
        String guestOpenid = "";
        /** third-party logins: "platform:openid" */
        final Set<String> thirdIds = new HashSet<String>();
        String usertype;
        String fullname = "";
        String idcard = "";
        long createdAt = System.currentTimeMillis();
        // play time of the current day, for minors
        String playDay = "";
        long playedSeconds;
        long lastReportMillis;

        Account(String uid, String usertype) {
            this.uid = uid;
            this.usertype = usertype;
        }

        boolean isVerified() {
            return !idcard.isEmpty();
        }

        /** Age in whole years from the ID number's birth date; -1 when not verified. */
        int age() {
            return isVerified() ? IdCard.age(idcard) : -1;
        }

        String accountName() {
            if (!username.isEmpty()) {
                return username;
            }
            if (!phone.isEmpty()) {
                return phone;
            }
            return "游客" + uid;
        }
    }

    /** An SMS code sent to a phone. */
    static final class SmsCode {
        final String phone;
        final String code;
        final String purpose;
        final long expiresAt;

        SmsCode(String phone, String code, String purpose, long expiresAt) {
            this.phone = phone;
            this.code = code;
            this.purpose = purpose;
            this.expiresAt = expiresAt;
        }
    }

    /** A product the game sells. price and gold are whole numbers written as text. */
    static final class Product {
        final String id;
        final String name;
        final String price;
        final String gold;
        final String summary;

        Product(String id, String name, String price, String gold, String summary) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.gold = gold;
            this.summary = summary;
        }

        int priceYuan() {
            try {
                return Integer.parseInt(price.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A placed order; never paid unless a test marks it paid. */
    static final class Order {
        final String cno;
        final String uid;
        final String productid;
        final int price;
        final Map<String, String> params;
        final long createdAt = System.currentTimeMillis();
        boolean paid;
        long paidAt;

        Order(String cno, String uid, String productid, int price, Map<String, String> params) {
            this.cno = cno;
            this.uid = uid;
            this.productid = productid;
            this.price = price;
            this.params = params;
        }
    }

    /** A reported role. */
    static final class Role {
        final Map<String, String> fields;

        Role(Map<String, String> fields) {
            this.fields = fields;
        }
    }

    // ---------------------------------------------------------------- accounts

    Account newAccount(String usertype) {
        Account a = new Account(String.valueOf(nextUid++), usertype);
        a.fullname = newFullname;
        a.idcard = newIdcard;
        accounts.put(a.uid, a);
        return a;
    }

    Account byUid(String uid) {
        return uid == null ? null : accounts.get(uid.trim());
    }

    Account byUsername(String username) {
        if (username == null || username.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** By user name first, then by bound phone. */
    Account byName(String name) {
        Account a = byUsername(name);
        return a != null ? a : byPhone(name);
    }

    Account byGuestOpenid(String openid) {
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.guestOpenid.equals(openid)) {
                return a;
            }
        }
        return null;
    }

    Account byThirdId(String platform, String openid) {
        String key = platform + ":" + openid;
        for (Account a : accounts.values()) {
            if (a.thirdIds.contains(key)) {
                return a;
            }
        }
        return null;
    }

    Account requireUid(String uid) throws ApiException {
        if (uid == null || uid.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "缺少用户ID");
        }
        Account a = byUid(uid);
        if (a == null) {
            throw new ApiException(Errors.NOT_FOUND, "用户不存在");
        }
        return a;
    }

    String newToken(Account a) {
        String token = Protocol.md5Hex(a.uid + ":" + System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, a.uid);
        return token;
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String uid = tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    // ---------------------------------------------------------------- SMS codes

    /**
     * Makes a 6-digit code for the phone, replacing any earlier one, and writes the "SMS" to the log.
     */
    String sendCode(String phone, String purpose) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(phone, code, purpose, System.currentTimeMillis() + 5 * 60 * 1000L));
        smsLog.add(phone + ":" + code);
        StubServer.log("SMS to " + phone + " (" + purpose + "): 您的验证码是" + code + "，5分钟内有效。");
        return code;
    }

    /**
     * Checks and consumes the phone's code.
     */
    void checkCode(String phone, String code) throws ApiException {
        if (code == null || code.isEmpty()) {
            throw new ApiException(Errors.MISSING_PARAM, "请输入验证码");
        }
        SmsCode sms = codes.get(phone);
        if (sms == null || !sms.code.equals(code.trim())) {
            throw new ApiException(Errors.WRONG_CODE, "验证码错误");
        }
        if (System.currentTimeMillis() > sms.expiresAt) {
            codes.remove(phone);
            throw new ApiException(Errors.WRONG_CODE, "验证码已过期");
        }
        codes.remove(phone);
    }

    String lastCode(String phone) {
        SmsCode sms = codes.get(phone);
        return sms == null ? null : sms.code;
    }

    // ---------------------------------------------------------------- orders

    Order placeOrder(String uid, Product product, Map<String, String> params) {
        orderSeq++;
        String cno = "MR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis()))
                + String.format(Locale.US, "%04d", orderSeq);
        Order o = new Order(cno, uid, product.id, product.priceYuan(), params);
        orders.put(cno, o);
        return o;
    }

    /** Sum of the uid's paid orders, in yuan; this calendar month only when monthOnly. */
    int paidTotal(String uid, boolean monthOnly) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int sum = 0;
        for (Order o : orders.values()) {
            if (!o.paid || !o.uid.equals(uid)) {
                continue;
            }
            if (monthOnly) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(o.paidAt);
                if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR) || c.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                    continue;
                }
            }
            sum += o.price;
        }
        return sum;
    }

    // ---------------------------------------------------------------- messages

    boolean isRead(String uid, int messageId) {
        Set<Integer> read = readMessages.get(uid);
        return read != null && read.contains(messageId);
    }

    void markRead(String uid, int messageId) {
        Set<Integer> read = readMessages.get(uid);
        if (read == null) {
            read = new HashSet<Integer>();
            readMessages.put(uid, read);
        }
        read.add(messageId);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    static <T> List<T> copy(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }
}
