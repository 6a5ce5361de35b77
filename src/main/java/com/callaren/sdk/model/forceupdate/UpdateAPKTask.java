/*
 * Downloads a file from a URL into downloadDir on an AsyncTask worker thread, resuming from the
 * size of an existing file with the same name. doInBackground picks append or overwrite from the
 * HTTP status, copies the body in 8 KB chunks and publishes rising percentages. onPostExecute then
 * gives the listener the file or failReason on the UI thread. Cancelling stops the copy at the
 * next chunk, and only when isPause is set is the listener told the last progress.
 */
package com.callaren.sdk.model.forceupdate;

import android.os.AsyncTask;

import com.callaren.sdk.callback.DownloadListener;
import com.callaren.sdk.utils.MrLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 APK 的异步任务，已有同名文件时用 Range 续传
 */
public class UpdateAPKTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;

    private static final String DEFAULT_FILE_NAME = "update.apk";

    // 置为 true 后 cancel(true)，表示暂停
    public volatile boolean isPause;

    private DownloadListener listener;
    private File downloadDir;
    private File downloadFile;
    private String failReason;
    private volatile int lastProgress;

    public UpdateAPKTask(DownloadListener listener, File downloadDir) {
        this.listener = listener;
        this.downloadDir = downloadDir;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String url = params[0];
        downloadFile = new File(downloadDir, fileNameOf(url));
        // Bytes already on disk; a missing file starts from 0.
        long downloaded = downloadFile.exists() ? downloadFile.length() : 0;

        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            if (downloaded > 0) {
                // 断点续传
                conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = conn.getResponseCode();
            long total;
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                long length = conn.getContentLength();
                // For example, 1000 bytes on disk and 4000 remaining give a total of 5000; an
                // unknown length (-1) leaves total at -1, so no percentage is shown until the end.
                total = length >= 0 ? downloaded + length : -1;
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // the server ignores the range: start again
                downloaded = 0;
                total = conn.getContentLength();
                append = false;
            } else if (code == 416 && downloaded > 0) {
                // nothing left to fetch: the file is already complete
                publishProgressIfChanged(100);
                return TYPE_SUCCESS;
            } else {
                failReason = "HTTP " + code;
                return TYPE_FAILED;
            }

            in = conn.getInputStream();
            // Append continues after the bytes already on disk; false truncates the file and
            // writes it from the start.
            out = new FileOutputStream(downloadFile, append);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked once per chunk; when cancelled, the result goes to onCancelled instead
                // of onPostExecute.
                if (isCancelled()) {
                    return TYPE_FAILED;
                }
                out.write(buffer, 0, n);
                downloaded += n;
                if (total > 0) {
                    // Multiplying as a long before the cast keeps large sizes from overflowing;
                    // for example, 2500 of 5000 bytes gives 50.
                    publishProgressIfChanged((int) (downloaded * 100 / total));
                }
            }
            out.flush();
            // A stream that ends early with a known total counts as a failure, but the bytes stay
            // on disk for the next resume.
            if (total > 0 && downloaded < total) {
                failReason = "connection closed at " + downloaded + " of " + total + " bytes";
                return TYPE_FAILED;
            }
            publishProgressIfChanged(100);
            return TYPE_SUCCESS;
        } catch (Exception e) {
            MrLogger.e("UpdateAPKTask download failed: " + e);
            failReason = e.getClass().getSimpleName() + ": " + e.getMessage();
            return TYPE_FAILED;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void publishProgressIfChanged(int progress) {
        // Only increases are sent, so progress never goes back and repeated values are not posted;
        // lastProgress starts at 0.
        if (progress > lastProgress) {
            lastProgress = progress;
            publishProgress(progress);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == TYPE_SUCCESS) {
            listener.onSuceessed(downloadFile);
        } else {
            listener.onFailed(failReason);
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        // A cancel without isPause reports nothing to the listener.
        if (isPause) {
            listener.pause(lastProgress);
        }
    }

    /**
     * url 路径的最后一段，取不到时用 update.apk
     */
    private static String fileNameOf(String url) {
        // For example, a url ending in /files/game.apk?v=2#top gives game.apk; an empty last
        // segment or a name containing ".." falls back to update.apk.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            path = path.substring(0, fragment);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : "";
        return name.length() == 0 || name.contains("..") ? DEFAULT_FILE_NAME : name;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
