/*
 * Stores the login token in two places, an app-private file and a file on the SD card, both
 * holding the output of LocalDataProtection.encrypt_base64. Reads prefer the app file and fall
 * back to the SD card copy. Clearing empties both, so a stored token can still be read while
 * either copy remains.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;

/**
 * 登录 token 的本地保存，方式与 MrDeviceIdUtil 相同
 */
public class MrLoginTokenUtil {

    /**
     * token 为空时清除本地 token
     */
    public static void saveOrUpdateToken(Context context, String token) {
        MrLogger.d("MrLoginTokenUtil saveOrUpdateToken() is called");
        if (TextUtils.isEmpty(token)) {
            // An empty or null token means clear, so saving "" never leaves an older token behind.
            clearToken(context);
            return;
        }
        LocalDataProtection ldp = new LocalDataProtection();
        String encryptToken = ldp.encrypt_base64(token);
        AppFileHelper.saveContent(context, MrConstants.getTokenAppSaveFileName(), encryptToken);
        // 没有存储权限时 SD 卡写入会失败
        SdCardFileHelper.saveContent(context, MrConstants.getTokenSdCardSaveFilePath(context), encryptToken);
    }

    /**
     * 没有时返回 ""
     */
    public static String getToken(Context context) {
        MrLogger.d("MrLoginTokenUtil getToken() is called");
        String encryptToken = AppFileHelper.getContent(context, MrConstants.getTokenAppSaveFileName());
        if (TextUtils.isEmpty(encryptToken)) {
            encryptToken = SdCardFileHelper.getContent(context,
                    MrConstants.getTokenSdCardSaveFilePath(context));
            if (!TextUtils.isEmpty(encryptToken)) {
                MrLogger.d("get the token from the sd card file");
                // Restores the app-private copy from the SD card, so later reads are served from
                // the app file first.
                AppFileHelper.saveContent(context, MrConstants.getTokenAppSaveFileName(), encryptToken);
            }
        }
        if (TextUtils.isEmpty(encryptToken)) {
            return "";
        }
        LocalDataProtection ldp = new LocalDataProtection();
        String token = ldp.decrypt_base64(encryptToken);
        // A null decode result becomes "", so callers only need an emptiness check.
        return token == null ? "" : token;
    }

    public static void clearToken(Context context) {
        MrLogger.d("MrLoginTokenUtil clearToken() is called");
        AppFileHelper.clearContent(context, MrConstants.getTokenAppSaveFileName());
        SdCardFileHelper.clearContent(context, MrConstants.getTokenSdCardSaveFilePath(context));
    }
}
