/*
 * Saves, reads and deletes a text file at a path relative to the external storage root. Each
 * method acts only when write-storage permission is granted and storage is mounted. Failures are
 * printed and reported as false or "" rather than thrown.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardFileHelper {

    /**
     * Returns true only after the whole content is written and flushed. Empty content, an empty
     * fileName, missing permission or unmounted storage return false without touching the file. An
     * existing file is overwritten, not appended to.
     */
    public static boolean saveContent(Context context, String fileName, String content) {
        boolean succ = false;
        if (null != content && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(content)) {
            FileOutputStream out = null;
            if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardFile = Environment.getExternalStorageDirectory();
                File file = new File(sdcardFile, fileName);
                // The mkdirs result is not checked. If the directories cannot be made, the
                // FileOutputStream constructor throws, and the exception is caught so the method
                // returns false.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    out = new FileOutputStream(file);
                    out.write(content.getBytes("utf-8"));
                    out.flush();
                    succ = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeStream(out);
                }
            }
        }
        return succ;
    }

    /**
     * Returns "" for a null context, an empty fileName, missing permission, a missing path, a path
     * that is a directory, or a read error. Otherwise returns the whole file decoded as UTF-8.
     */
    public static String getContent(Context context, String fileName) {
        String content = "";
        if (null != context && !TextUtils.isEmpty(fileName)) {
            FileInputStream fs = null;
            if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardFile = Environment.getExternalStorageDirectory();
                File file = new File(sdcardFile, fileName);
                if (!file.exists() || !file.isFile()) {
                    return content;
                }
                try {
                    fs = new FileInputStream(file);
                    byte[] buffer = new byte[512];
                    int len = 0;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // read returns -1 only at end of file, so a zero-length read keeps the loop
                    // going.
                    while ((len = fs.read(buffer)) > -1) {
                        bytes.write(buffer, 0, len);
                    }
                    content = bytes.toString("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeStream(fs);
                }
            }
        }
        return content;
    }

    /**
     * Logs every call at error level. The delete result is only logged, and the caller gets
     * nothing back.
     */
    public static void clearContent(Context context, String fileName) {
        MrLogger.e("clear token from sd card file called");
        if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardFile = Environment.getExternalStorageDirectory();
            String filePath = sdcardFile.getAbsolutePath() + File.separator + fileName;
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        boolean result = file.delete();
                        MrLogger.e("clear token file from sd card path = " + filePath + ", result :" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
