/*
 * Holds the SDK's shared constants: fixed MrError values for empty responses, bad response
 * signatures and user cancellation, the JSON key names for message and WeChat QR-code data, and
 * where the device id and login token are saved. The path helpers return either a bare file name
 * or a relative path under an "MrSDK" folder keyed by the app's package name, which keeps each
 * app's files apart.
 */
package com.callaren.sdk.config;

import android.content.Context;

import com.callaren.sdk.entity.MrError;

import java.io.File;

/**
 * SDK 常量
 */
public class MrConstants {

    // 返回为空
    public static final MrError NULL_ERROR = new MrError(-3002, "EMPTY RESPONSE");

    // 签名校验失败
    public static final MrError ILLEGAL_ERROR = new MrError(-3003, "ILLEGAL RESPONSE SIGN");

    /**
     * MrLoginDialog and MrBindDialog report CANCEL_ERROR through onFail when the user closes them
     * without finishing.
     */
    public static final MrError CANCEL_ERROR = new MrError(-3001, "USER CANCEL THE TASK");

    public static final String CANCEL_LOGIN_MSG = "USER CANCEL THE LOGIN";

    public static final MrError CANCEL_LOGIN = new MrError(-3004, CANCEL_LOGIN_MSG);

    // 消息
    public static final String _MESSAGEID = "messageid";
    public static final String _MESSAGE_ID = "id";
    public static final String _MESSAGE_TYPE = "type";
    public static final String _MESSAGE_TITLE = "title";
    public static final String _MESSAGE_CONTENT = "content";
    public static final String _MESSAGE_CREATETIME = "createtime";
    public static final String _MESSAGE_LIST = "list";
    public static final String _MESSAGE_DIGEST = "digest";
    public static final String _MESSAGE_ISREAD = "isread";
    public static final String _HAS_NEW_MESSAGE = "hasnew";

    // 微信二维码
    public static final String _WX_CODE = "image";
    public static final String _WX_APPID = "appid";
    public static final String WX_APPID_VAULE = "YOUR_WX_APPID";
    public static final String _WX_SCENE = "scene";
    public static final String WX_URL = "https://api.sdkserver.example/sdk/?ct=wechat&ac=qrcode";

    private static final String DEVICE_ID_FILE_NAME = "mr_device_id.dat";
    private static final String TOKEN_FILE_NAME = "mr_login_token.dat";

    public static String getDeviceIdAppSaveFileName() {
        return DEVICE_ID_FILE_NAME;
    }

    /**
     * Relative path only; e.g. package com.example.game gives
     * "MrSDK/com.example.game/mr_device_id.dat" with Android's "/" separator, and the token path
     * follows the same layout.
     */
    public static String getDeviceIdSdCardSaveFilePath(Context context) {
        return "MrSDK" + File.separator + context.getPackageName() + File.separator + DEVICE_ID_FILE_NAME;
    }

    public static String getTokenAppSaveFileName() {
        return TOKEN_FILE_NAME;
    }

    public static String getTokenSdCardSaveFilePath(Context context) {
        return "MrSDK" + File.separator + context.getPackageName() + File.separator + TOKEN_FILE_NAME;
    }
}
