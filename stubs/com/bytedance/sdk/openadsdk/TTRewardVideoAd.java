/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A reward video. Showing it opens a plain full-screen window standing for the player: its bar
 * is the ad's link, its close control ends the video and grants the slot's reward, its skip control
 * ends it unverified.
 */
public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Opens a dialog in place of the real SDK's own player screen, and never calls onVideoError or
     * the download listener.
     */
    public void showRewardVideoAd(Activity activity) {
        Dialog player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView bar = new TextView(activity);
        bar.setText("Video ad " + mSlot.getCodeId());
        bar.setOnClickListener(v -> mListener.onAdVideoBarClick());
        layout.addView(bar);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName());
            player.dismiss();
            mListener.onAdClose();
        });
        layout.addView(close);
        Button skip = new Button(activity);
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            mListener.onSkippedVideo();
            mListener.onRewardVerify(false, mSlot.getRewardAmount(), mSlot.getRewardName());
            player.dismiss();
            mListener.onAdClose();
        });
        layout.addView(skip);
        player.setContentView(layout);
        player.setOnShowListener(dialog -> mListener.onAdShow());
        player.show();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
