/*
 * Base for parsed API replies. The constructor reads code, msg, sign and the data object from a
 * JSON string, then passes data to the subclass's parseData. A blank or non-JSON body leaves code
 * at -1, and a missing data object leaves data as an empty JSONObject. So parseData, validateSign
 * and getTime never see a null data.
 */
package com.callaren.sdk.entity.response;

import android.text.TextUtils;

import com.callaren.sdk.utils.MessageDigestHelper;
import com.callaren.sdk.utils.MrLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 接口返回数据的基类: {"code":int,"msg":String,"data":{...},"sign":String}
 */
public abstract class ResponseData {

    // 与 RequestData 相同的盐值
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private int code = -1;
    private String msg = "";
    private String sign;
    private JSONObject data = new JSONObject();

    public ResponseData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A reply that lacks a numeric code also gets -1.
                code = json.optInt("code", -1);
                msg = json.optString("msg");
                // optString gives "" when sign is absent, and validateSign rejects an empty sign.
                sign = json.optString("sign");
                JSONObject dataJSON = json.optJSONObject("data");
                if (dataJSON != null) {
                    data = dataJSON;
                }
            } catch (Exception e) {
                MrLogger.e("response is not json: " + e.getMessage());
            }
        }
        try {
            // parseData runs during this constructor, before any subclass field initializers. Its
            // exceptions are logged, not thrown, so a failing subclass keeps its defaults.
            parseData(data);
        } catch (Exception e) {
            MrLogger.e(getClass().getSimpleName() + " parseData failed: " + e);
        }
    }

    protected abstract void parseData(JSONObject data);

    /**
     * 返回体为空或不是 JSON 时为 -1
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * data 中除 sign 外的值按键名排序拼接，加盐后 MD5，与 sign 比较
     */
    public boolean validateSign() {
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        List<String> keyList = new ArrayList<String>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The signature is read from the top-level reply. A "sign" key inside data, if any, is
            // left out of the string.
            if (!"sign".equals(key)) {
                keyList.add(key);
            }
        }
        // Sorting makes the string independent of JSON key order, e.g. data {"b":2,"a":1} gives
        // "12" before the salt is appended.
        Collections.sort(keyList);
        StringBuilder signStr = new StringBuilder();
        for (String key : keyList) {
            // Values are joined with no separator and no key names. optString turns numbers and
            // nested values into text.
            signStr.append(data.optString(key));
        }
        signStr.append(SIGN_SALT);
        String expected = MessageDigestHelper.MD5_DIGEST_HEX(signStr.toString());
        boolean valid = sign.equals(expected);
        if (!valid) {
            MrLogger.e("response sign is not valid");
        }
        return valid;
    }

    public String getTime() {
        // Returns "" when data has no time.
        return data.optString("time");
    }
}
