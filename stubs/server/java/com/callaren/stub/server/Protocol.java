// Stand-in for the SDK's server: the wire format RequestData / ResponseData fix (signed Base64 JSON in
// data=, signed JSON answers).
package com.callaren.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class Protocol {

    /** The salt RequestData appends before hashing. */
    public static final String SALT = "SIGN_SALT_PLACEHOLDER";

    /** LocalDataProtection's password key. */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /** The code of every refused request (never 0, or -1, which the SDK reads as "not delivered"). */
    static final int ERROR = 1001;

    private Protocol() {
    }

    /** A refused request: answered with this code and message. */
    public static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiException(String msg) {
            this(ERROR, msg);
        }
    }

    public static String md5Hex(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password the SDK sent, AES/ECB over Base64; "" stays "". */
    public static String decryptPassword(String encrypted) throws ApiException {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiException("密码解密失败");
        }
    }

    /** A form body or raw query, decoded. */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The JSON object in the value of data=. */
    public static JSONObject decodeData(String data) throws ApiException {
        if (data == null || data.isEmpty()) {
            throw new ApiException("缺少data参数");
        }
        try {
            // URL decoding of an unencoded body turns '+' into ' '
            return new JSONObject(new String(Base64.getMimeDecoder().decode(data.trim().replace(' ', '+')),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new ApiException("data不是Base64 JSON");
        }
    }

    /** The values of every key but sign, sorted by key, then the salt. */
    private static String signText(JSONObject params, String password) {
        List<String> keys = new ArrayList<String>();
        params.keys().forEachRemaining(keys::add);
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append("password".equals(key) && password != null ? password : params.optString(key));
        }
        return sb.append(SALT).toString();
    }

    /** An empty password is signed as "null": what the SDK hashes when encrypting "" gives null. */
    public static boolean verifySign(JSONObject params) {
        String sign = params.optString("sign");
        return !sign.isEmpty() && (sign.equalsIgnoreCase(md5Hex(signText(params, null)))
                || params.optString("password", "x").isEmpty() && sign.equalsIgnoreCase(md5Hex(signText(params, "null"))));
    }

    /** {"code":..,"msg":..,"data":{..},"sign":..}, data signed as requests are. */
    public static String answer(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data)
                    .put("sign", md5Hex(signText(data, null))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message goes in data.msg too: ResponseAntiData and ResponseChargeStateData read it there. */
    static String error(int code, String msg) {
        return answer(code, msg, Handlers.obj("msg", msg));
    }
}
