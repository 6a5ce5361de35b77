package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;

/**
 * 登录 token 的本地保存.<br/>
 * 与 MrDeviceIdUtil 保存设备 id 的方式相同：用 LocalDataProtection 加密后写入应用私有文件，
 * 有存储权限时再写一份到 SD 卡。getToken 和 getLoginToken 读取的是同一个值。
 */
public class MrLoginTokenUtil {

    /**
     * 保存或更新 token；token 为空时清除本地 token
     */
    public static void saveOrUpdateToken(Context context, String token) {
        MrLogger.d("MrLoginTokenUtil saveOrUpdateToken() is called");
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            clearToken(context);
            return;
        }
        LocalDataProtection ldp = new LocalDataProtection();
        String encryptToken = ldp.encrypt_base64(token);
        boolean saveToAppFile = AppFileHelper.saveContent(context,
                MrConstants.getTokenAppSaveFileName(), encryptToken);
        if (saveToAppFile) {
            MrLogger.d("save token to app file successfully");
        } else {
            MrLogger.d("save token to app file failed");
        }

        // 没有存储权限时 SD 卡写入会失败，应用私有文件中的一份已足够
        boolean saveToSdCard = SdCardFileHelper.saveContent(context,
                MrConstants.getTokenSdCardSaveFilePath(context), encryptToken);
        if (saveToSdCard) {
            MrLogger.d("save token to sd card file successfully");
        } else {
            MrLogger.d("save token to sd card file failed");
        }
    }

    /**
     * 读取本地 token，没有时返回 ""
     */
    public static String getToken(Context context) {
        MrLogger.d("MrLoginTokenUtil getToken() is called");
        if (context == null) {
            return "";
        }
        String encryptToken = AppFileHelper.getContent(context, MrConstants.getTokenAppSaveFileName());
        if (TextUtils.isEmpty(encryptToken)) {
            encryptToken = SdCardFileHelper.getContent(context,
                    MrConstants.getTokenSdCardSaveFilePath(context));
            if (!TextUtils.isEmpty(encryptToken)) {
                MrLogger.d("get the token from the sd card file");
                AppFileHelper.saveContent(context, MrConstants.getTokenAppSaveFileName(), encryptToken);
            }
        }
        if (TextUtils.isEmpty(encryptToken)) {
            return "";
        }
        LocalDataProtection ldp = new LocalDataProtection();
        String token = ldp.decrypt_base64(encryptToken);
        if (TextUtils.isEmpty(token)) {
            // 文件损坏或无法解密：视为没有 token
            MrLogger.e("the stored token can not be decrypted");
            return "";
        }
        return token;
    }

    /**
     * 与 getToken 相同
     */
    public static String getLoginToken(Context context) {
        return getToken(context);
    }

    /**
     * 清除本地 token（应用私有文件和 SD 卡文件）
     */
    public static void clearToken(Context context) {
        MrLogger.d("MrLoginTokenUtil clearToken() is called");
        if (context == null) {
            return;
        }
        AppFileHelper.clearContent(context, MrConstants.getTokenAppSaveFileName());
        SdCardFileHelper.clearContent(context, MrConstants.getTokenSdCardSaveFilePath(context));
    }
}
