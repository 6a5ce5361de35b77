/*
 * Fetches the text at the URL passed to execute on a background thread, decodes it as UTF-8 and
 * only logs it on the UI thread; a missing URL or any exception yields an empty string.
 */
package com.callaren.sdk.model.init;

import android.os.AsyncTask;

import com.callaren.sdk.utils.IoUtil;
import com.callaren.sdk.utils.MrLogger;

/**
 * 拉取游戏展示信息（ldp res.txt）：后台 GET，结果只写日志；任何错误都被忽略.
 */
public class MrGameShowInfoModel extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return "";
        }
        try {
            return new String(IoUtil.download(params[0]), "utf-8");
        } catch (Exception e) {
            MrLogger.d("MrGameShowInfoModel fetch failed: " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        MrLogger.d("MrGameShowInfoModel result : " + result);
    }
}
