// Stand-in for the Qiyu (NetEase) customer-service SDK's image loader type (com.qiyukf.unicorn.api.UnicornImageLoader),
// which no registry here serves.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Loads images for the chat screen; the app supplies it to Unicorn.init.
 */
public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
