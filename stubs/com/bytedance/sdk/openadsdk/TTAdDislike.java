/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/** The dislike reasons in a plain list. */
public class TTAdDislike {
    private final Context mContext;
    private final List<FilterWord> mWords;
    private DislikeInteractionCallback mCallback;

    TTAdDislike(Context context, List<FilterWord> words) {
        mContext = context;
        mWords = words;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    public void showDislikeDialog() {
        String[] names = new String[mWords.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mWords.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setItems(names, (dialog, which) -> {
                    if (mCallback != null) {
                        mCallback.onSelected(which, names[which]);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (mCallback != null) {
                        mCallback.onCancel();
                    }
                })
                .show();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
