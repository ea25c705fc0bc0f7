/*
 * Plays the game's side once from start to end: registers one CSJ native adapter with a config
 * holding all four slots, caches, then shows an interstitial, a reward video, a banner and a
 * splash in turn. Each show is followed by the taps a player would make, found through the same
 * view ids and child positions the adapter test uses. Idling the main looper makes their effects
 * land. Nothing is asserted; the printed GAME lines and the logged counts are the output.
 */
package com.obnorex.merge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minigame.lib_csj.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.csj.CacheCSJNativeUtil;
import com.obnorex.merge.agent.csj.activityc.SplashActivity;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The game's part, run under Robolectric: `mvn -B test -Dtest=ExampleGame`. It registers the CSJ
 * adapter, then plays each ad as a player would, printing what the game receives and the counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private final CacheCSJNativeUtil mCsj = new CacheCSJNativeUtil();

    @Test
    public void play() throws Exception {
        // Sends log lines, the count totals among them, to standard output next to the GAME lines.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerFrame = new FrameLayout(game);
        game.setContentView(bannerFrame);
        SdkInfo.setActivity(game);
        // register inits the adapter at once with this config, before cacheAd runs.
        AgentBridge.register("CSJ", mCsj, new JSONObject("{'appId': '5001',"
                + " 'Interstitial': {'codeId': '901', 'adSid': 'sid_interstitial'},"
                + " 'RVideo': {'codeId': '902', 'adSid': 'sid_video', 'orientation': 1},"
                + " 'Banner': {'codeId': '903', 'adSid': 'sid_banner'},"
                + " 'Splash': {'codeId': '904', 'positionName': 'launch', 'adSid': 'sid_splash'}}"));
        AgentBridge.cacheAd();
        // Waits up to about five seconds for both loads, then goes on whether or not they
        // finished.
        for (int i = 0; i < 500 && !(mCsj.hasInterstitialCache() && mCsj.hasRewardVideoCache()); i++) {
            idle();
            Thread.sleep(10);
        }

        mCsj.showInterstitial("level_end", new InterstitialCallback() {
            @Override
            public void onAdShow() {
                System.out.println("GAME interstitial shown");
            }

            @Override
            public void onAdClicked() {
                System.out.println("GAME interstitial clicked");
            }

            @Override
            public void onAdClosed() {
                System.out.println("GAME interstitial closed");
            }
        });
        idle();
        // Closing through the icon ends the interstitial before the video starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.native_insert_close_icon_img).performClick();

        mCsj.showRewardVideo("double_coins", new RewardVideoCallback() {
            @Override
            public void onAdShow() {
                System.out.println("GAME video shown");
            }

            @Override
            public void onAdClick() {
                System.out.println("GAME video clicked");
            }

            @Override
            public void onAdClose() {
                System.out.println("GAME video closed");
            }

            @Override
            public void onVideoComplete() {
                System.out.println("GAME video complete");
            }

            @Override
            public void onVideoError(int code, String message) {
                System.out.println("GAME video error " + code + " " + message);
            }

            @Override
            public void onReward(String positionName, String rewardName, int rewardAmount) {
                System.out.println("GAME reward at " + positionName + ": " + rewardAmount + " " + rewardName);
            }
        });
        idle();
        // Child 1 of the player's controls is the one the adapter test expects to play the video
        // through to its reward.
        ViewGroup player = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) player.getChildAt(0)).getChildAt(1).performClick();
        idle();

        // Goes through the bridge, which sends the "Banner" slot with the position to the adapter.
        AgentBridge.showBanner("home", bannerFrame);
        idle();
        System.out.println("GAME banner views in the frame: " + bannerFrame.getChildCount());

        // Called on the adapter directly, not through the bridge; it is expected to start
        // SplashActivity, which Robolectric only records.
        mCsj.showSplash(new JSONObject("{'codeId': '904', 'positionName': 'launch', 'adSid': 'sid_splash'}"));
        // Builds the recorded activity by hand so that its onCreate loads the splash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Moves the main looper clock on by five seconds, so tasks posted with a delay up to then
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("GAME splash finished: " + splash.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
