/*
 * Mediates ad requests across the registered networks. register stores each agent and its JSON
 * config under a name and inits it. cacheAd starts a round for the interstitial and reward video
 * types, and cacheNext hands the type's slot to the first agent that nextAgent picks. An agent
 * that fails reports back through cacheAd(agentName, type), which flags it so nextAgent skips it;
 * a round therefore walks the agents in order until one fills or none is left. Banners go the same
 * way through showBanner and the try-show flags, and the last layout shown is kept for hideBanner.
 */
package com.obnorex.merge.agent;

import android.view.View;
import android.widget.FrameLayout;

import com.obnorex.merge.util.LogInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mediation: the agents in registration order, each with its config (one slot per ad type).
 * A failed request moves on to the next agent whose try flag is clear; a fill clears the flags.
 */
public class AgentBridge {
    /**
     * LinkedHashMap keeps registration order, which decides which agent nextAgent tries first;
     * registering a name again replaces its agent and config but keeps its place in that order.
     */
    private static final Map<String, CacheAdUtil> sAgents = new LinkedHashMap<>();
    private static final Map<String, JSONObject> sConfigs = new LinkedHashMap<>();
    private static FrameLayout sBannerLayout;

    public static void register(String agentName, CacheAdUtil agent, JSONObject config) {
        sAgents.put(agentName, agent);
        sConfigs.put(agentName, config);
        agent.init(config);
    }

    /**
     * A new round: clears every try-cache flag and caches each full-screen type that no agent holds.
     */
    public static void cacheAd() {
        for (CacheAdUtil agent : sAgents.values()) {
            // Clearing the flags first lets every agent with a slot be tried again in this round.
            agent.setTryCache(false);
        }
        for (String type : new String[]{"Interstitial", "RVideo"}) {
            boolean cached = false;
            for (CacheAdUtil agent : sAgents.values()) {
                // True if any agent holds one; for example, with two agents and neither holding an
                // interstitial, the first one that has an "Interstitial" slot is asked to cache
                // it.
                cached |= type.equals("Interstitial") ? agent.hasInterstitialCache() : agent.hasRewardVideoCache();
            }
            if (!cached) {
                cacheNext(type);
            }
        }
    }

    /**
     * The agent failed to cache the type: the next agent with a slot for it tries.
     */
    public static void cacheAd(String agentName, String type) {
        CacheAdUtil failed = sAgents.get(agentName);
        if (failed != null) {
            // An unknown name only skips the flagging; the search still moves on.
            failed.setTryCache(true);
        }
        cacheNext(type);
    }

    private static void cacheNext(String type) {
        // Null when every agent with a slot has already tried this round, which ends the chain.
        String agentName = nextAgent(type, false);
        if (agentName == null) {
            return;
        }
        // The has() check in nextAgent guarantees the key; the slot is null only when its value is
        // not a JSON object.
        JSONObject slot = sConfigs.get(agentName).optJSONObject(type);
        if (type.equals("Interstitial")) {
            sAgents.get(agentName).cacheInterstitialAd(slot);
        } else {
            sAgents.get(agentName).cacheRewardVideo(slot);
        }
    }

    /**
     * The first agent with a slot for the type whose try-show (or try-cache) flag is clear.
     */
    private static String nextAgent(String type, boolean show) {
        for (Map.Entry<String, CacheAdUtil> entry : sAgents.entrySet()) {
            CacheAdUtil agent = entry.getValue();
            // Agents without the key are skipped whatever their flags; the first match in
            // registration order wins.
            if (sConfigs.get(entry.getKey()).has(type) && !(show ? agent.getTryShow() : agent.getTryCache())) {
                return entry.getKey();
            }
        }
        LogInfo.error("no agent can " + (show ? "show " : "cache ") + type);
        return null;
    }

    public static void resetTryCache(String agentName, String type) {
        for (CacheAdUtil agent : sAgents.values()) {
            agent.setTryCache(false);
        }
    }

    public static void resetTryShow(String agentName, String type) {
        for (CacheAdUtil agent : sAgents.values()) {
            agent.setTryShow(false);
        }
    }

    public static void adClose(String type) {
        LogInfo.info(type + " ad closed");
    }

    /**
     * Shows a banner in the layout through the first agent with a "Banner" slot that has not
     * tried yet; an agent that fails calls this again.
     */
    public static void showBanner(String positionName, FrameLayout layout) {
        // Made visible before any agent answers, so it stays visible but empty when no agent can
        // show.
        layout.setVisibility(View.VISIBLE);
        sBannerLayout = layout;
        String agentName = nextAgent("Banner", true);
        if (agentName == null) {
            return;
        }
        CacheAdUtil agent = sAgents.get(agentName);
        // Set before the call, so an agent that fails and calls showBanner again is skipped by
        // nextAgent.
        agent.setTryShow(true);
        try {
            // put returns the same slot object, now carrying positionName, and that object is the
            // one held in sConfigs, so the stored slot keeps the latest position.
            agent.showBanner(sConfigs.get(agentName).getJSONObject("Banner").put("positionName", positionName), layout, layout);
        } catch (JSONException e) {
            LogInfo.error("banner slot: " + e);
        }
    }

    /**
     * Hides the banner layout and destroys every agent's banners.
     */
    public static void hideBanner() {
        // Null until the first showBanner; then only the agents' banners are destroyed.
        if (sBannerLayout != null) {
            sBannerLayout.setVisibility(View.GONE);
        }
        for (CacheAdUtil agent : sAgents.values()) {
            agent.destroyBanner();
        }
    }
}
