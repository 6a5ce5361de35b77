/*
 * Base of every request in this package: a subclass supplies the URL and adds its own keys, and
 * getRequestParams turns the map into the body. Data moves from buildRequestParams (shared device,
 * game and app fields, then subclass keys) to signRequestParams, which encrypts any password and
 * signs the sorted values. The result then goes through JSON, Base64 and URL encoding into a
 * single "data=" field. Subclasses that override buildRequestParams call super first, so a key
 * they put replaces a base key of the same name.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;
import android.util.Base64;

import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.LocalDataProtection;
import com.callaren.sdk.utils.MessageDigestHelper;
import com.callaren.sdk.utils.MrDeviceIdUtil;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrRequestMap;
import com.callaren.sdk.utils.SystemInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class RequestData {

    protected Context mCtx;
    private String imei;

    public RequestData(Context context) {
        mCtx = context;
    }


    public abstract String getRequestUrl();

    /**
     * Default for all requests; RequestBindData overrides it and returns the same value.
     */
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * 获取请求参数
     */
    public String getRequestParams() {
        String rawRequest;
        String base64Request;
        String paramData = "";

        // The map is rebuilt and re-signed on each call, so every call reads fresh device values
        // and gets a new time and sign.
        rawRequest = new JSONObject(this.signRequestParams()).toString();
        MrLogger.d("request url : " + getRequestUrl());

        try {
            //Base64 编码后再做 URL 编码
            base64Request = new String(Base64.encode(rawRequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            // NO_WRAP keeps the Base64 text on one line. Its "+", "/" and "=" would be misread in
            // a form body, so the text is URL-encoded; for example, "a+b=" becomes "a%2Bb%3D".
            paramData = URLEncoder.encode(base64Request, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java must support UTF-8, so this branch is not expected to run; if it did, paramData
            // would stay empty and the body would be just "data=".
            e.printStackTrace();
        }

        return "data=" + paramData;
    }

    /**
     * 按键名排序拼接参数值并签名，password 参数先加密
     */
    private MrRequestMap signRequestParams() {
        MrRequestMap params = buildRequestParams();
        ArrayList keyList = new ArrayList(params.keySet());
        // Keys sort in case-sensitive String order, and their values are joined with no separator.
        // For example, with cno="A1" and uid="7", "A1" comes before "7" in the string.
        Collections.sort(keyList);
        LocalDataProtection aesCrypto;
        String signStr = "";

        Iterator paramsKeyItr = keyList.iterator();

        String param;
        while (paramsKeyItr.hasNext()) {
            String key = (String) paramsKeyItr.next();
            param = params.get(key);
            // The encrypted value replaces the plain one in both the map that is sent and the
            // signed string, so the sign covers the ciphertext.
            if ("password".equals(key)) {
                aesCrypto = new LocalDataProtection();
                param = aesCrypto.encrypt_base64(param);
                params.put(key, param);
            }

            signStr += param;

        }
        // MD5 hex digest of the joined values plus a fixed suffix. "sign" is put after hashing, so
        // it is not part of its own input.
        String sign = MessageDigestHelper.MD5_DIGEST_HEX(signStr + "SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);
        return params;
    }

    /**
     * Subclasses call this first and then put their own keys. A later put with the same key, such
     * as "gameid" in RequestPlaceOrderData, replaces the value set here.
     */
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = new MrRequestMap();
        params.put("deviceid", getDeviceId());
        params.put("gameid", getGameId());
        params.put("platform", getPlatform());
        params.put("adid",  getAdId());
        params.put("os", getOs());
        params.put("osversion", getOsVersion());
        params.put("appversion", getAppVersion());
        params.put("sdkversion", getSDKVersion());
        params.put("brand", getBrand());
        params.put("lang", getLang());
        params.put("time", getTimestamp());
        // This imei comes from MrDeviceIdUtil, not from the field set through setImei.
        params.put("imei", MrDeviceIdUtil.getImei(mCtx));
        params.put("oaid", DataCacheHandler.getOaid());
        params.put("operators", MrDeviceIdUtil.getOperator(mCtx));
        params.put("mac", MrDeviceIdUtil.getMac(mCtx));
        params.put("packagename", MrDeviceIdUtil.getPackageName(mCtx));
        params.put("packagesize", MrDeviceIdUtil.getPackageSize(mCtx));
        return params;
    }

    protected String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    protected String getAdId() {
        return MetadataHelper.getMrAdId(mCtx);
    }

    protected String getTimestamp() {
        // Unix time in whole seconds; for example, 1700000000987 ms gives "1700000000".
        return System.currentTimeMillis() / 1000L + "";
    }

    protected String getLang() {
        return SystemInfoUtil.getLanguage();
    }

    protected String getBrand() {
        return SystemInfoUtil.getBrand();
    }

    protected String getSDKVersion() {
        return "v1.3.0";
    }

    protected String getAppVersion() {
        return SystemInfoUtil.getAppVersion(mCtx);
    }

    protected String getOsVersion() {
        return SystemInfoUtil.getOsVersion();
    }

    protected String getOs() {
        return "android";
    }

    protected String getPlatform() {
        return MetadataHelper.getMrPlatform(mCtx);
    }

    protected String getGameId() {
        return MetadataHelper.getMrGameId(mCtx);
    }

    protected String getDeviceId() {
        return MrDeviceIdUtil.getDeviceId(mCtx);
    }

    public Context getCtx() {
        return mCtx;
    }
}
