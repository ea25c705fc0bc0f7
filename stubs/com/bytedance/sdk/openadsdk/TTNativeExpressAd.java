/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * An express (template) ad: render() builds its view at the slot's express size, with a small
 * dislike control in its corner.
 */
public class TTNativeExpressAd {
    /** The ad opens a page; 4 would be a download. */
    private static final int INTERACTION_TYPE = 2;
    private final Context mContext;
    private final AdSlot mSlot;
    private final List<FilterWord> mFilterWords = TTAdNative.dislikeReasons();
    private ExpressAdInteractionListener mListener;
    private TTAdDislike mDislike;
    private Dialog mDislikeDialog;
    private TTAppDownloadListener mDownloadListener;
    private int mSlideIntervalTime;
    private View mView;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = new TTAdDislike(activity, mFilterWords);
        mDislike.setDislikeInteractionCallback(callback);
    }

    public void setDislikeDialog(Dialog dialog) {
        mDislikeDialog = dialog;
    }

    /**
     * Fixed in this stub; the real SDK reports each ad's own type.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * Stored but ignored in this stub; the real SDK rotates banner ads at this interval.
     */
    public void setSlideIntervalTime(int intervalTime) {
        mSlideIntervalTime = intervalTime;
    }

    /**
     * Never called in this stub; the real SDK reports download progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Always succeeds in this stub and never calls onRenderFail, which the real SDK calls when
     * rendering fails.
     */
    public void render() {
        float density = mContext.getResources().getDisplayMetrics().density;
        FrameLayout view = TTAdNative.adView(mContext, mSlot, 0xFF2E7D32, "×", v -> {
            if (mDislikeDialog != null) {
                mDislikeDialog.show();
            } else if (mDislike != null) {
                mDislike.showDislikeDialog();
            }
        });
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (mSlot.getExpressViewAcceptedWidth() * density),
                (int) (mSlot.getExpressViewAcceptedHeight() * density)));
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        TTAdNative.whenShown(view, () -> {
            if (mListener != null) {
                mListener.onAdShow(view, INTERACTION_TYPE);
            }
        });
        mView = view;
        TTAdNative.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(view, mSlot.getExpressViewAcceptedWidth(), mSlot.getExpressViewAcceptedHeight());
            }
        });
    }

    /** Removes the ad's view and drops its listeners. */
    public void destroy() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mListener = null;
        mDislike = null;
        mDislikeDialog = null;
        mDownloadListener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
