package com.callaren.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.IOException;

/**
 * 七鱼客服使用的图片加载器.<br/>
 * 没有 Glide 库：本地文件路径（或 file:// 地址）和 http(s) 地址都用 BitmapFactory 解码，
 * 按请求的宽高做采样缩小。loadImage 在后台线程加载、在主线程回调；loadImageSync 同步加载。
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context 与七鱼初始化使用的 Context 相同（加载本身不需要它）
     */
    public GlideImageLoader(Context context) {
    }

    /**
     * 同步加载，失败时返回 null
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            return decode(uri, width, height);
        } catch (Exception e) {
            MrLogger.e("GlideImageLoader loadImageSync failed: " + e);
            return null;
        }
    }

    /**
     * 异步加载，结果在主线程回调
     */
    @Override
    public void loadImage(final String uri, final int width, final int height,
                          final ImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(uri, width, height);
                    if (bitmap == null) {
                        error = new IOException("can not decode image: " + uri);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(failure);
                        }
                    }
                });
            }
        }, "MrImageLoader").start();
    }

    private Bitmap decode(String uri, int width, int height) throws IOException {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            byte[] bytes = IoUtil.download(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按目标宽高计算 2 的幂次采样率；宽高不大于 0 时不缩小
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
