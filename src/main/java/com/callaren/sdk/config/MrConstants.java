package com.callaren.sdk.config;

import android.content.Context;

import com.callaren.sdk.entity.MrError;

import java.io.File;

/**
 * SDK 常量：共用的错误对象、消息/微信接口的字段名以及设备 id 的保存位置.<br/>
 * The MrError constants are shared instances: callers pass them on and must not change them.
 */
public class MrConstants {

    private MrConstants() {
    }

    // ---------------------------------------------------------------- 错误

    /** 服务器没有返回内容（返回体为 null 或空） */
    public static final MrError NULL_ERROR = new MrError(-3002, "EMPTY RESPONSE");

    /** 服务器返回成功，但签名校验失败 */
    public static final MrError ILLEGAL_ERROR = new MrError(-3003, "ILLEGAL RESPONSE SIGN");

    /** 用户取消了任务 */
    public static final MrError CANCEL_ERROR = new MrError(-3001, "USER CANCEL THE TASK");

    /** 用户取消了 token 自动登录 */
    public static final String CANCEL_LOGIN_MSG = "USER CANCEL THE LOGIN";

    public static final MrError CANCEL_LOGIN = new MrError(-3004, CANCEL_LOGIN_MSG);

    // ---------------------------------------------------------------- 消息

    /** 请求参数：消息 id */
    public static final String _MESSAGEID = "messageid";

    /** 返回字段：消息 id */
    public static final String _MESSAGE_ID = "id";

    /** 消息类型（请求参数和返回字段同名） */
    public static final String _MESSAGE_TYPE = "type";

    public static final String _MESSAGE_TITLE = "title";

    public static final String _MESSAGE_CONTENT = "content";

    public static final String _MESSAGE_CREATETIME = "createtime";

    /** 消息列表（data 中的 JSON 数组） */
    public static final String _MESSAGE_LIST = "list";

    public static final String _MESSAGE_DIGEST = "digest";

    public static final String _MESSAGE_ISREAD = "isread";

    /** 是否有新消息 */
    public static final String _HAS_NEW_MESSAGE = "hasnew";

    // ---------------------------------------------------------------- 微信二维码

    /** data 中二维码图片地址的字段名 */
    public static final String _WX_CODE = "image";

    /** 请求参数名：微信 appid */
    public static final String _WX_APPID = "appid";

    /** 请求参数值：微信 appid */
    public static final String WX_APPID_VAULE = "YOUR_WX_APPID";

    /** 请求参数名：场景值（用户 id） */
    public static final String _WX_SCENE = "scene";

    /** 微信二维码接口，成功码为 10000 */
    public static final String WX_URL = "https://api.sdkserver.example/sdk/?ct=wechat&ac=qrcode";

    // ---------------------------------------------------------------- 本地文件

    private static final String DEVICE_ID_FILE_NAME = "mr_device_id.dat";

    /**
     * 设备 id 在应用私有目录中的文件名（openFileOutput 使用，不能含 '/'）
     */
    public static String getDeviceIdAppSaveFileName() {
        return DEVICE_ID_FILE_NAME;
    }

    /**
     * 设备 id 在 SD 卡上的相对路径（相对于 Environment.getExternalStorageDirectory()），按包名区分
     */
    public static String getDeviceIdSdCardSaveFilePath(Context context) {
        String pkg = context == null ? "unknown" : context.getPackageName();
        return "MrSDK" + File.separator + pkg + File.separator + DEVICE_ID_FILE_NAME;
    }

    private static final String TOKEN_FILE_NAME = "mr_login_token.dat";

    /**
     * 登录 token 在应用私有目录中的文件名（不能含 '/'）
     */
    public static String getTokenAppSaveFileName() {
        return TOKEN_FILE_NAME;
    }

    /**
     * 登录 token 在 SD 卡上的相对路径，按包名区分
     */
    public static String getTokenSdCardSaveFilePath(Context context) {
        String pkg = context == null ? "unknown" : context.getPackageName();
        return "MrSDK" + File.separator + pkg + File.separator + TOKEN_FILE_NAME;
    }
}
