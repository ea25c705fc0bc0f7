/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
