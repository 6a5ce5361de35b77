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
 * 所有接口返回数据的基类.<br/>
 * 返回体格式：{"code":int,"msg":String,"data":{...},"sign":String}。
 * 构造时解析公共字段，再把 data 对象（缺失时为空对象）交给子类的 parseData。
 */
public abstract class ResponseData {

    /** 与 RequestData 签名时使用的同一个盐值 */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private int code = -1;
    private String msg = "";
    private String sign;
    private JSONObject data = new JSONObject();

    public ResponseData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                code = json.optInt("code", -1);
                msg = json.optString("msg");
                sign = json.has("sign") ? json.optString("sign") : null;
                JSONObject dataJSON = json.optJSONObject("data");
                if (dataJSON != null) {
                    data = dataJSON;
                }
            } catch (Exception e) {
                // 不是 JSON：按失败处理
                MrLogger.e("response is not json: " + e.getMessage());
                code = -1;
            }
        }
        try {
            parseData(data);
        } catch (Exception e) {
            MrLogger.e(getClass().getSimpleName() + " parseData failed: " + e);
        }
    }

    /**
     * 解析 data 对象，data 不会为 null
     */
    protected abstract void parseData(JSONObject data);

    /**
     * 返回码：0 为成功；返回体为空或不是 JSON 时为 -1
     */
    public int getCode() {
        return code;
    }

    /**
     * 服务器返回的提示信息
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 校验返回数据的签名：data 中除 sign 之外的字段按键名排序，依次拼接其值，再加上盐值，
     * MD5 后与顶层的 sign 比较。没有 sign 时返回 false。
     */
    public boolean validateSign() {
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        List<String> keyList = new ArrayList<String>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                keyList.add(key);
            }
        }
        Collections.sort(keyList);
        StringBuilder signStr = new StringBuilder();
        for (String key : keyList) {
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

    /**
     * 服务器时间（data.time），没有时为空字符串
     */
    public String getTime() {
        return data.optString("time");
    }
}
