// Part of the stand-in for the SDK's server (account, sign-in and billing service), which this project
// does not rebuild: the wire format the SDK's RequestData / ResponseData fix.
package com.callaren.stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's wire format, as its RequestData and ResponseData classes fix it:
 * <ul>
 * <li>request body: {@code data=} + URL-encoded standard Base64 of a JSON object of strings, optionally
 * followed by {@code &channel=...};</li>
 * <li>request sign: lower-case hex MD5 of the values of every key except "sign", sorted by key and
 * concatenated, followed by {@link #SALT}; the "password" value is AES ("AES" = AES/ECB/PKCS5Padding,
 * key {@link #AES_KEY}) over standard Base64, and it is that encrypted text that is signed;</li>
 * <li>answer: {@code {"code":0,"msg":"","data":{...},"sign":"..."}} where sign is the MD5 of data's
 * values (optString, sorted by key, "sign" left out) followed by the same salt.</li>
 * </ul>
 * Public so that tests can build requests the way the SDK does and check answers.
 */
public final class Protocol {

    /** The salt RequestData appends before hashing. */
    public static final String SALT = "SIGN_SALT_PLACEHOLDER";

    /** The key of the SDK's password encryption (LocalDataProtection). */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Protocol() {
    }

    /**
     * A request the stand-in refuses or cannot serve: answered with this code and message.
     */
    public static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    // ---------------------------------------------------------------- hashing and crypto

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            return hex(digest);
        } catch (Exception e) {
            throw new IllegalStateException("MD5 unavailable", e);
        }
    }

    public static String md5Hex(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException("MD5 unavailable", e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Encrypts a password the way the SDK does (null for null or empty input, as the SDK gives).
     */
    public static String encryptPassword(String plain) {
        if (plain == null || plain.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    /**
     * Decrypts a password the SDK sent; "" stays "".
     */
    public static String decryptPassword(String encrypted) throws ApiException {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiException(Errors.BAD_PASSWORD_CIPHER, "密码解密失败");
        }
    }

    // ---------------------------------------------------------------- requests

    /**
     * Splits an application/x-www-form-urlencoded text (or a raw query) into decoded pairs.
     */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(urlDecode(key), urlDecode(value));
        }
        return map;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Decodes the (already URL-decoded) value of data= into its JSON object.
     */
    public static JSONObject decodeData(String data) throws ApiException {
        if (data == null || data.isEmpty()) {
            throw new ApiException(Errors.BAD_REQUEST, "缺少data参数");
        }
        String json;
        try {
            // URL decoding of an unencoded body turns '+' into ' '; put it back.
            json = new String(Base64.getMimeDecoder().decode(data.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiException(Errors.BAD_REQUEST, "data不是Base64");
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ApiException(Errors.BAD_REQUEST, "data不是JSON");
        }
    }

    /**
     * The text RequestData hashes: every value except sign, sorted by key, then the salt.
     */
    static String signText(JSONObject params, String passwordOverride) {
        List<String> keys = sortedKeys(params);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if ("password".equals(key) && passwordOverride != null) {
                sb.append(passwordOverride);
            } else {
                sb.append(params.optString(key));
            }
        }
        return sb.append(SALT).toString();
    }

    /**
     * Checks the request's sign. An empty password is also accepted signed as "null", which is what the
     * SDK hashes when its encryption of an empty password gives null.
     */
    public static boolean verifySign(JSONObject params) {
        String sign = params.optString("sign");
        if (sign.isEmpty()) {
            return false;
        }
        if (sign.equalsIgnoreCase(md5Hex(signText(params, null)))) {
            return true;
        }
        return params.has("password") && params.optString("password").isEmpty()
                && sign.equalsIgnoreCase(md5Hex(signText(params, "null")));
    }

    // ---------------------------------------------------------------- answers

    private static List<String> sortedKeys(JSONObject obj) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * The answer sign: MD5 of data's values (optString, sorted by key, sign left out) + salt.
     */
    public static String signData(JSONObject data) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(data)) {
            sb.append(data.optString(key));
        }
        return md5Hex(sb.append(SALT).toString());
    }

    /**
     * A signed answer. data may be null (an empty object is sent).
     */
    public static String answer(int code, String msg, JSONObject data) {
        try {
            JSONObject body = new JSONObject();
            JSONObject d = data == null ? new JSONObject() : data;
            body.put("code", code);
            body.put("msg", msg == null ? "" : msg);
            body.put("data", d);
            body.put("sign", signData(d));
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An error answer. The message is also put in data.msg, because some of the SDK's response classes
     * (ResponseAntiData, ResponseChargeStateData) read their message from there.
     */
    public static String error(int code, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(code, msg, data);
    }
}
