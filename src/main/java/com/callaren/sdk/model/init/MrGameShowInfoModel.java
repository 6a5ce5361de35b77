package com.callaren.sdk.model.init;

import android.os.AsyncTask;

import com.callaren.sdk.utils.MrLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拉取游戏展示信息（ldp res.txt）：后台 GET，结果只写日志；任何错误都被忽略.
 */
public class MrGameShowInfoModel extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return "";
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MrLogger.d("MrGameShowInfoModel HTTP " + conn.getResponseCode());
                return "";
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "utf-8");
        } catch (Exception e) {
            MrLogger.d("MrGameShowInfoModel fetch failed: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        MrLogger.d("MrGameShowInfoModel result : " + result);
    }
}
