/*
 * Reports a video's show, click, close, completion and errors; onReward passes the position name,
 * reward name and amount.
 */
package com.obnorex.merge;

/**
 * Handed in by the game to follow one reward video and receive its reward.
 */
public interface RewardVideoCallback {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError(int code, String message);

    void onReward(String positionName, String rewardName, int rewardAmount);
}
