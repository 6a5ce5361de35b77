// Stand-in for the SDK's server: its in-memory state. Callers hold the lock of the one instance.
package com.callaren.stub.server;

import com.callaren.stub.server.Protocol.ApiException;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    private static final Store INSTANCE = new Store();

    static Store get() {
        return INSTANCE;
    }

    private final SecureRandom random = new SecureRandom();

    // switches init and isForceUpdate answer with, set by tests
    int isFloatOpen;
    int isCenterOpen;
    String floatName;
    int logo;
    String isUploadLoginOpen;
    long uploadLoginTime;
    boolean forceUpdate;
    String updateContent;
    int minorDailyLimitSeconds;
    /** Real-name data every new account starts with ("" for none). */
    String newFullname;
    String newIdcard;
    /** "ct/ac" -> {code, msg} */
    final Map<String, Object[]> forcedErrors = new HashMap<String, Object[]>();

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    /** product id -> price in yuan */
    final Map<String, Integer> products = new LinkedHashMap<String, Integer>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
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

    void reset() {
        isFloatOpen = 1;
        isCenterOpen = 1;
        floatName = "客服";
        logo = 1;
        isUploadLoginOpen = "1";
        uploadLoginTime = 300;
        forceUpdate = false;
        updateContent = "发现新版本，请更新后继续游戏。";
        minorDailyLimitSeconds = 90 * 60;
        newFullname = "";
        newIdcard = "";
        forcedErrors.clear();
        accounts.clear();
        tokens.clear();
        codes.clear();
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
        products.put("1", 6);
        products.put("2", 30);
        products.put("3", 68);
        products.put("4", 128);
    }

    static final class Account {
        final String uid;
        final String usertype;
        String username = "";
        String password = "";
        String phone = "";
        /** guests: "guest:" + device id; third-party logins: platform + ":" + openid */
        String openid = "";
        String fullname = "";
        String idcard = "";
        // a minor's play time today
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

        int age() {
            return IdCard.age(idcard);
        }
    }

    static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** Never paid, unless test code marks it paid. */
    static final class Order {
        final String cno;
        final String uid;
        final int price;
        boolean paid;
        long paidAt;

        Order(String cno, String uid, int price) {
            this.cno = cno;
            this.uid = uid;
            this.price = price;
        }
    }

    Account newAccount(String usertype) {
        Account a = new Account(String.valueOf(nextUid++), usertype);
        a.fullname = newFullname;
        a.idcard = newIdcard;
        accounts.put(a.uid, a);
        return a;
    }

    private Account find(Predicate<Account> p) {
        for (Account a : accounts.values()) {
            if (p.test(a)) {
                return a;
            }
        }
        return null;
    }

    Account byUid(String uid) {
        return accounts.get(uid);
    }

    Account byPhone(String phone) {
        return phone.isEmpty() ? null : find(a -> a.phone.equals(phone));
    }

    /** By user name first, then by bound phone. */
    Account byName(String name) {
        Account a = name.isEmpty() ? null : find(x -> x.username.equals(name));
        return a != null ? a : byPhone(name);
    }

    Account byOpenid(String openid) {
        return find(a -> a.openid.equals(openid));
    }

    Account requireUid(String uid) throws ApiException {
        Account a = byUid(uid);
        if (a == null) {
            throw new ApiException("用户不存在");
        }
        return a;
    }

    String newToken(Account a) {
        String token = Protocol.md5Hex(a.uid + ":" + random.nextLong());
        tokens.put(token, a.uid);
        return token;
    }

    Account byToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    /** A new 6-digit code for the phone; the log line stands for the SMS. */
    void sendCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(code, System.currentTimeMillis() + 5 * 60 * 1000L));
        StubServer.log("SMS to " + phone + ": 您的验证码是" + code + "，5分钟内有效。");
    }

    /** Checks and uses up the phone's code. */
    void checkCode(String phone, String code) throws ApiException {
        SmsCode sms = codes.get(phone);
        if (sms == null || !sms.code.equals(code)) {
            throw new ApiException("验证码错误");
        }
        codes.remove(phone);
        if (System.currentTimeMillis() > sms.expiresAt) {
            throw new ApiException("验证码已过期");
        }
    }

    Order placeOrder(String uid, int price) {
        String cno = "MR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", ++orderSeq);
        Order o = new Order(cno, uid, price);
        orders.put(cno, o);
        return o;
    }

    /** Sum of the uid's paid orders, in yuan; this calendar month only when monthOnly. */
    int paidTotal(String uid, boolean monthOnly) {
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        int sum = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.uid.equals(uid)
                    && (!monthOnly || month.equals(new SimpleDateFormat("yyyyMM", Locale.US).format(new Date(o.paidAt))))) {
                sum += o.price;
            }
        }
        return sum;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    static <T> List<T> copy(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }
}
