// Stand-in for the Qiyu (NetEase) customer-service SDK's image load listener (com.qiyukf.unicorn.api.ImageLoaderListener),
// which no registry here serves.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Outcome of UnicornImageLoader.loadImage.
 */
public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
