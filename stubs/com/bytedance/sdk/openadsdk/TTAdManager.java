/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final String mAppId;

    public TTAdManager(String appId) {
        mAppId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, mAppId);
    }

    /** The stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
