/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import java.io.File;

public class TTImage {
    private final int mWidth;
    private final String mImageUrl;

    TTImage(int width, String imageUrl) {
        mWidth = width;
        mImageUrl = imageUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Holds a local file path in this stub; the real SDK gives a web address.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return new File(mImageUrl).isFile();
    }
}
