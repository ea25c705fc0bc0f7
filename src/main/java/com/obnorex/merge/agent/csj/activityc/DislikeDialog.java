/*
 * Builds its rows once in the constructor, while the listener can be set or replaced later, since
 * each row reads mOnDislikeItemClick only when tapped. An empty list gives a dialog with no rows.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * A custom dislike dialog for express ads: lists the filter words, a tap on one reports it.
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            // setPadding takes pixels, so the row spacing does not scale with screen density.
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                // Dismissed before the callback; with no listener set, a tap only closes the
                // dialog.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(word);
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
