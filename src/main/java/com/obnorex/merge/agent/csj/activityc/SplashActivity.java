/*
 * Reads the code id, position name and ad sid from the launching intent, asks the CSJ manager for
 * a splash sized to the screen, and puts the loaded splash view on screen. A fill, a show and a
 * click each bump AdOperateManager's counts for that sid. An error, a timeout, a skip or the
 * countdown ending all finish the activity. TTAdManagerHolder.init must have run first, since
 * get() returns null until then.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;

/**
 * Shows one CSJ splash ad for the code id in "pos_id" and finishes when it ends or fails.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras come back null.
        String codeId = getIntent().getStringExtra("pos_id");
        String positionName = getIntent().getStringExtra("positionName");
        String adSid = getIntent().getStringExtra("adSid");
        // The full screen size in pixels, so the image is asked for at the size of the whole
        // display.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj splash error : " + code + ", " + message);
                finish();
            }

            @Override
            public void onTimeout() {
                LogInfo.error("csj splash timeout");
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdOperateManager.getInstance().countFill(adSid);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click is counted but does not finish; only skip and time-over end a
                        // shown ad.
                        AdOperateManager.getInstance().countClick(positionName, adSid);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdOperateManager.getInstance().countShow(positionName, adSid);
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
                // The content is set only on load, so until then the activity shows nothing of its
                // own.
                setContentView(ad.getSplashView());
            }
        });
    }
}
