/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Loads ads for a slot. Every load answers on the main looper, with onError when the app id given
 * at init or the slot's code id is empty.
 */
public class TTAdNative {
    private final Context mContext;
    private final String mAppId;

    TTAdNative(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /**
     * Always hands back one ad with a solid-colour image saved to the cache folder, whatever the
     * slot's ad count, where the real SDK fetches ads from its servers.
     */
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, listener, () -> {
            Bitmap picture = Bitmap.createBitmap(slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3F51B5);
            File file = new File(mContext.getCacheDir(), "csj_ad_" + slot.getCodeId() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                listener.onError(50001, "image not written: " + e.getMessage());
                return;
            }
            Bitmap logo = Bitmap.createBitmap(48, 16, Bitmap.Config.ARGB_8888);
            logo.eraseColor(0xFF9E9E9E);
            TTImage image = new TTImage(slot.getImgAcceptedWidth(), file.getAbsolutePath());
            listener.onNativeAdLoad(Collections.singletonList(
                    new TTNativeAd("Ad " + slot.getCodeId(), Collections.singletonList(image), logo)));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            // Reported at once in this stub; the real SDK reports it only after the video has
            // downloaded.
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(mContext, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        // onTimeout is never called in this stub; the real SDK calls it when loading runs past its
        // timeout.
        answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(mContext, slot)));
    }

    private void answer(AdSlot slot, ErrorListener listener, Runnable fill) {
        post(() -> {
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(40000, "empty app id or code id");
            } else {
                fill.run();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A plain ad view in the colour, with the ad's title and a control in its top corner. */
    static FrameLayout adView(Context context, AdSlot slot, int colour, String control, View.OnClickListener onControl) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(colour);
        TextView title = new TextView(context);
        title.setText("Ad " + slot.getCodeId());
        title.setTextColor(0xFFFFFFFF);
        view.addView(title);
        TextView button = new TextView(context);
        button.setText(control);
        button.setTextColor(0xFFFFFFFF);
        button.setOnClickListener(onControl);
        view.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /** Runs shown each time the view is attached to a shown window. */
    static void whenShown(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static List<FilterWord> dislikeReasons() {
        return Arrays.asList(new FilterWord("Not interested"), new FilterWord("Seen too often"));
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }
}
