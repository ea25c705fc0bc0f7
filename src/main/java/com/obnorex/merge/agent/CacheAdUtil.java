/*
 * Declares what each network adapter gives AgentBridge: init with its whole config, cache and show
 * calls per ad type, cache checks, banner and message-ad teardown, a splash, and two flags.
 */
package com.obnorex.merge.agent;

import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 * One ad network behind the mediation: AgentBridge inits it, asks it for caches and moves on to
 * the next agent through its try flags.
 */
public interface CacheAdUtil {
    void init(JSONObject config);

    /**
     * Receives the agent's "Interstitial" slot from AgentBridge.cacheNext; cacheRewardVideo
     * receives the "RVideo" slot the same way.
     */
    void cacheInterstitialAd(JSONObject config);

    void showInterstitial(String positionName, InterstitialCallback callback);

    boolean hasInterstitialCache();

    void cacheRewardVideo(JSONObject config);

    void showRewardVideo(String positionName, RewardVideoCallback callback);

    boolean hasRewardVideoCache();

    void cacheBanner(JSONObject config);

    void showBanner(JSONObject config, FrameLayout layout, FrameLayout expressContainer);

    boolean hasBannerCache();

    void destroyBanner();

    void cacheMessageAd(JSONObject config);

    void showMessageAd(JSONObject config, FrameLayout layout, MessageCallback callback);

    void destroyMessageAd();

    void showSplash(JSONObject config);

    /**
     * AgentBridge sets it when the agent fails to cache and skips agents that have it set;
     * getTryShow plays the same part for banners.
     */
    boolean getTryCache();

    void setTryCache(boolean tryCache);

    boolean getTryShow();

    void setTryShow(boolean tryShow);
}
