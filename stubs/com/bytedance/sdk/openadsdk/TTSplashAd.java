/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** A splash ad: a full view with a skip control, over after a short countdown once shown. */
public class TTSplashAd {
    private static final long COUNTDOWN_MS = 3000;
    private static final int INTERACTION_TYPE = 2;
    private final FrameLayout mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;

    TTSplashAd(Context context, AdSlot slot) {
        Runnable timeOver = () -> mListener.onAdTimeOver();
        mView = TTAdNative.adView(context, slot, 0xFFEF6C00, "Skip", v -> {
            mHandler.removeCallbacks(timeOver);
            mListener.onAdSkip();
        });
        mView.setOnClickListener(v -> mListener.onAdClicked(v, INTERACTION_TYPE));
        TTAdNative.whenShown(mView, () -> {
            mListener.onAdShow(mView, INTERACTION_TYPE);
            mHandler.postDelayed(timeOver, COUNTDOWN_MS);
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
