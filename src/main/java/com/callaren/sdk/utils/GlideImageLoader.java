package com.callaren.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.IOException;

/**
 * 七鱼客服使用的图片加载器(本地文件或 http(s) 地址)
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlideImageLoader(Context context) {
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            return decode(uri);
        } catch (IOException e) {
            MrLogger.e("GlideImageLoader loadImageSync failed: " + e);
            return null;
        }
    }

    @Override
    public void loadImage(final String uri, final int width, final int height,
                          final ImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap without an exception means the bytes could not be decoded, so an
                // IOException is created for the listener.
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(uri);
                    if (bitmap == null) {
                        error = new IOException("can not decode image: " + uri);
                    }
                } catch (IOException e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                // The listener runs on the main thread through mainHandler, getting the bitmap
                // when one was decoded and the error otherwise.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(String uri) throws IOException {
        // Remote images are downloaded fully into memory before decoding.
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            byte[] bytes = IoUtil.download(uri);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
    }
}
