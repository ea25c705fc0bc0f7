/*
 * Holds one static activity: it is null until the game calls setActivity, and each later call
 * replaces it.
 */
package com.obnorex.merge.util;

import android.app.Activity;

/**
 * The game's current activity: the game sets it, the agents show their ads over it.
 */
public class SdkInfo {
    private static Activity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
}
