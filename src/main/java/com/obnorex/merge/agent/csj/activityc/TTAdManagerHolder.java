/*
 * Keeps one static TTAdManager built from the app id; get returns null before init, and each later
 * init replaces the manager.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.obnorex.merge.util.LogInfo;

/**
 * Starts the CSJ ad SDK with the app id given at init and hands out its manager.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    public static void init(Context context, String appId) {
        LogInfo.info("csj init, app id: " + appId);
        sManager = new TTAdManager(appId);
    }

    public static TTAdManager get() {
        return sManager;
    }
}
