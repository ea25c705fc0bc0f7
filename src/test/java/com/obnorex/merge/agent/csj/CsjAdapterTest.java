/*
 * Runs every test once per adapter class under Robolectric, with the real AgentBridge,
 * AdOperateManager and SdkInfo. setUp empties the static agent, config and count maps by
 * reflection, because they live for the whole JVM and would carry agents and totals from one test
 * into the next. It then sets a fresh activity with a frame for ads to show over. Callbacks record
 * their events in mEvents, count() reads totals back from the "merge" log, and idle and waitFor
 * drive the main looper.
 */
package com.obnorex.merge.agent.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minigame.lib_csj.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.csj.activityc.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Each job of both adapters as the game runs it: registered with AgentBridge, cached, shown. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CsjAdapterTest {
    @Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        return Arrays.asList(new Object[][]{{CacheCSJNativeUtil.class}, {CacheCSJUtil.class}});
    }

    private final Class<? extends CacheAdUtil> mAdapterClass;
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private FrameLayout mFrame;

    public CsjAdapterTest(Class<? extends CacheAdUtil> adapterClass) {
        mAdapterClass = adapterClass;
    }

    @Before
    public void setUp() throws Exception {
        clear(AgentBridge.class, "sAgents", null);
        clear(AgentBridge.class, "sConfigs", null);
        clear(AdOperateManager.class, "mCounts", AdOperateManager.getInstance());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mFrame = new FrameLayout(mActivity);
        mActivity.setContentView(mFrame);
        SdkInfo.setActivity(mActivity);
    }

    @Test
    public void interstitialShowsOnceAndClosesOrClicks() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'Interstitial': {'codeId': '901', 'adSid': 'i1'}}");
        // No agent holds an interstitial yet, so CSJ, the only agent with that slot, is asked;
        // with no "RVideo" slot anywhere, nextAgent only logs that none can cache it.
        AgentBridge.cacheAd();
        // Asked directly, because the bridge never requests a video from an agent without an
        // "RVideo" slot.
        csj.cacheRewardVideo(new JSONObject("{'codeId': '902', 'adSid': 'r1'}"));
        // The load ends off the main thread, so the test polls instead of asserting at once.
        waitFor(csj::hasInterstitialCache);
        csj.showInterstitial("level_end", interstitialCallback());
        idle();
        assertEquals(Arrays.asList("show"), mEvents);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the close icon must dismiss the dialog and report closed after show, with one
        // show and one fill counted.
        dialog.findViewById(R.id.native_insert_close_icon_img).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "closed"), mEvents);
        assertEquals(1, count("show level_end/i1"));
        assertEquals(1, count("fill i1"));

        // No cache call is made here, so the adapter is expected to request the next interstitial
        // itself after a close.
        waitFor(csj::hasInterstitialCache);
        csj.showInterstitial("level_end", interstitialCallback());
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.native_insert_dislike_text).performClick();
        // The dislike text opens a list of reasons; picking the first must close the ad just as
        // the close icon does.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList("show", "closed", "show", "closed"), mEvents);

        waitFor(csj::hasInterstitialCache);
        // Three requests: one from cacheAd and one refill after each of the two closes.
        assertEquals(3, count("request i1"));
        csj.showInterstitial("level_end", interstitialCallback());
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.native_insert_ad_img).performClick();
        assertEquals(Arrays.asList("show", "closed", "show", "closed", "show", "clicked", "closed"), mEvents);
        assertEquals(1, count("click level_end/i1"));
    }

    @Test
    public void initStartsTheSdkAndAnEmptyAppIdFailsEveryLoad() throws Exception {
        JSONObject slot = new JSONObject("{'codeId': '902', 'adSid': 'r0'}");
        // A bare instance, not registered with AgentBridge, so no failure moves on to another
        // agent.
        CacheAdUtil csj = mAdapterClass.newInstance();
        csj.init(new JSONObject("{'appId': '5001'}"));
        csj.cacheRewardVideo(slot);
        idle();
        assertTrue(csj.hasRewardVideoCache());

        csj = mAdapterClass.newInstance();
        // An empty config gives no appId, and the test expects the load to fail.
        csj.init(new JSONObject("{}"));
        csj.cacheRewardVideo(slot);
        idle();
        assertFalse(csj.hasRewardVideoCache());
        // Counts are shared across instances through the singleton, so the one fill is the first
        // instance's.
        assertEquals(1, count("fill r0"));
    }

    @Test
    public void interstitialErrorMovesOnToTheNextAgentAndAFillResetsTheFlags() throws Exception {
        // An empty code id makes this slot's load fail; "Next" is a second instance of the same
        // adapter with a working id, registered after CSJ so nextAgent reaches it second.
        CacheAdUtil csj = register("CSJ", "{'Interstitial': {'codeId': '', 'adSid': 'i1'}}");
        CacheAdUtil next = register("Next", "{'Interstitial': {'codeId': '905', 'adSid': 'i2'}}");
        AgentBridge.cacheAd();
        waitFor(next::hasInterstitialCache);
        assertEquals(1, count("request i1"));
        // The flag CSJ set on failing is clear again once Next fills.
        assertFalse(csj.getTryCache());
    }

    @Test
    public void interstitialErrorWithNoOtherAgentStops() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'Interstitial': {'codeId': '', 'adSid': 'i1'}}");
        AgentBridge.cacheAd();
        idle();
        // With no other agent, nextAgent returns null, so the flag stays set and the chain stops
        // after one request.
        assertTrue(csj.getTryCache());
        assertFalse(csj.hasInterstitialCache());
        assertEquals(1, count("request i1"));
    }

    @Test
    public void rewardVideoPlaysToItsRewardOnceAndCachesAgain() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'RVideo': {'codeId': '902', 'adSid': 'r1', 'orientation': 1}}");
        AgentBridge.cacheAd();
        idle();
        assertTrue(csj.hasRewardVideoCache());
        // The second call comes before any play; the expected events hold a single show, so this
        // call must produce no events.
        csj.showRewardVideo("double_coins", rewardCallback());
        csj.showRewardVideo("double_coins", rewardCallback());
        idle();
        // The player is the latest dialog; its content's first child holds the controls, tapped
        // here as click and then play to the end.
        ViewGroup player = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup controls = (ViewGroup) player.getChildAt(0);
        controls.getChildAt(0).performClick();
        controls.getChildAt(1).performClick();
        assertEquals(Arrays.asList("show", "click", "complete", "reward double_coins 金币 3", "close"), mEvents);
        assertEquals(1, count("show double_coins/r1"));
        // After the close, the adapter is expected to cache a new video on its own.
        idle();
        assertTrue(csj.hasRewardVideoCache());
        csj.showRewardVideo("double_coins", rewardCallback());
        idle();
        player = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) player.getChildAt(0)).getChildAt(2).performClick();
        // The third control closed the video early: after the first play's five events come only
        // show and close, with no completion or reward.
        assertEquals(Arrays.asList("show", "close"), mEvents.subList(5, mEvents.size()));
    }

    @Test
    public void bannerRendersCountsAndGoesOnADislike() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'Banner': {'codeId': '903', 'adSid': 'b1'}}");
        // Sets CSJ's try-show flag before its banner renders.
        AgentBridge.showBanner("home", mFrame);
        idle();
        View first = mFrame.getChildAt(0);
        // This reaches CSJ again only if the first render cleared its try-show flag; otherwise
        // nextAgent would find no agent.
        AgentBridge.showBanner("home", mFrame);
        idle();
        assertEquals(1, mFrame.getChildCount());
        ViewGroup banner = (ViewGroup) mFrame.getChildAt(0);
        assertTrue(first != banner);
        banner.performClick();
        assertEquals(2, count("request b1"));
        assertEquals(2, count("fill b1"));
        assertEquals(2, count("show home/b1"));
        assertEquals(1, count("click home/b1"));

        // Child 1 of the banner opens the dislike reasons; picking one removes the banner and
        // hides the frame.
        banner.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, mFrame.getChildCount());
        assertEquals(View.GONE, mFrame.getVisibility());

        AgentBridge.showBanner("home", mFrame);
        idle();
        assertEquals(1, mFrame.getChildCount());
        csj.destroyBanner();
        assertEquals(0, mFrame.getChildCount());
    }

    @Test
    public void bannerErrorMovesOnToTheNextAgentAndAFillResetsTheFlags() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'Banner': {'codeId': '', 'adSid': 'b1'}}");
        register("Next", "{'Banner': {'codeId': '906', 'adSid': 'b2'}}");
        // CSJ fails, the bridge moves on to Next, and the frame holds Next's banner, counted under
        // b2.
        AgentBridge.showBanner("home", mFrame);
        idle();
        assertEquals(1, count("request b1"));
        assertEquals(1, mFrame.getChildCount());
        assertFalse(csj.getTryShow());
        assertEquals(1, count("show home/b2"));
    }

    @Test
    public void bannerErrorWithNoOtherAgentStops() throws Exception {
        CacheAdUtil csj = register("CSJ", "{'Banner': {'codeId': '', 'adSid': 'b1'}}");
        AgentBridge.showBanner("home", mFrame);
        idle();
        // There is only one agent, so its flag stays set; showBanner had already made the frame
        // visible even though it stays empty.
        assertTrue(csj.getTryShow());
        assertEquals(0, mFrame.getChildCount());
        assertEquals(1, count("request b1"));
    }

    @Test
    public void splashActivityShowsTheAdAndFinishesOnSkip() throws Exception {
        // A working code id: request, fill and show are each counted once under s1, and child 1 of
        // the splash view skips it.
        SplashActivity splash = startSplash("904");
        assertEquals(1, count("request s1"));
        assertEquals(1, count("fill s1"));
        assertEquals(1, count("show launch/s1"));
        ViewGroup ad = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashActivityFinishesWhenTheLoadFails() throws Exception {
        SplashActivity splash = startSplash("");
        assertTrue(splash.isFinishing());
        assertEquals(0, count("show launch/s1"));
    }

    private SplashActivity startSplash(String codeId) throws Exception {
        CacheAdUtil csj = mAdapterClass.newInstance();
        csj.init(new JSONObject("{'appId': '5001'}"));
        // The code id is put in after parsing so each test can pass its own.
        csj.showSplash(new JSONObject("{'positionName': 'launch', 'adSid': 's1'}").put("codeId", codeId));
        // Robolectric records started activities without running them; the intent is taken here
        // and the activity is built from it by hand.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(codeId, intent.getStringExtra("pos_id"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private CacheAdUtil register(String name, String slots) throws Exception {
        CacheAdUtil agent = mAdapterClass.newInstance();
        JSONObject config = new JSONObject(slots);
        // Every agent gets app id 5001; without an app id the init test expects loads to fail.
        config.put("appId", "5001");
        AgentBridge.register(name, agent, config);
        return agent;
    }

    private InterstitialCallback interstitialCallback() {
        return new InterstitialCallback() {
            @Override
            public void onAdShow() {
                mEvents.add("show");
            }

            @Override
            public void onAdClicked() {
                mEvents.add("clicked");
            }

            @Override
            public void onAdClosed() {
                mEvents.add("closed");
            }
        };
    }

    private RewardVideoCallback rewardCallback() {
        return new RewardVideoCallback() {
            @Override
            public void onAdShow() {
                mEvents.add("show");
            }

            @Override
            public void onAdClick() {
                mEvents.add("click");
            }

            @Override
            public void onAdClose() {
                mEvents.add("close");
            }

            @Override
            public void onVideoComplete() {
                mEvents.add("complete");
            }

            @Override
            public void onVideoError(int code, String message) {
                mEvents.add("error");
            }

            @Override
            public void onReward(String positionName, String rewardName, int rewardAmount) {
                // Records the reward with its position, name and amount, so one string checks all
                // three.
                mEvents.add("reward " + positionName + " " + rewardName + " " + rewardAmount);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling and 10 ms sleeps, about five seconds, before the final assert
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The latest total that AdOperateManager logged for the key, 0 when none. */
    private static int count(String key) {
        int total = 0;
        // Later lines overwrite earlier ones, so the last total logged wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("merge")) {
            if (item.msg.startsWith("count " + key + ": ")) {
                // key.length() + 8 skips "count " (6) and ": " (2); for example, "count fill i1:
                // 2" gives substring(15), which is "2".
                total = Integer.parseInt(item.msg.substring(key.length() + 8));
            }
        }
        return total;
    }

    private static void clear(Class<?> owner, String name, Object instance) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(instance)).clear();
    }
}
