/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A native ad: its title, images and logo, drawn by the app in its own views. */
public class TTNativeAd {
    private final String mTitle;
    private final List<TTImage> mImages;
    private final Bitmap mLogo;

    TTNativeAd(String title, List<TTImage> images, Bitmap logo) {
        mTitle = title;
        mImages = images;
        mLogo = logo;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<TTImage> getImageList() {
        return mImages;
    }

    public Bitmap getAdLogo() {
        return mLogo;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity, TTAdNative.dislikeReasons());
    }

    /**
     * A tap on a creative view reports onAdCreativeClick, on another click view onAdClicked;
     * onAdShow follows each time the container is shown. The dislike view keeps its own listener.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        View.OnClickListener click = v -> {
            if (creativeViews.contains(v)) {
                listener.onAdCreativeClick(v, this);
            } else {
                listener.onAdClicked(v, this);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
        TTAdNative.whenShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
