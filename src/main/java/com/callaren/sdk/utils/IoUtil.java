/*
 * Provides two I/O helpers: closing any Closeable while swallowing an IOException, and fetching a
 * URL's whole response body into memory over HttpURLConnection.
 */
package com.callaren.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IoUtil {
    /**
     * A null stream is ignored, so finally blocks can call this even if the stream was never
     * opened.
     */
    public static void closeStream(Closeable stream) {
        if(null == stream) {
            return;
        }
        
        try{
            stream.close();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * GET 请求 url，返回响应体；HTTP 状态不是 200 时抛出 IOException
     */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each limited to 15 seconds, and a timeout surfaces as an
            // IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + responseCode + " for " + url);
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs on every path, including the non-200 throw, so the stream is closed and the
            // connection released.
            closeStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
