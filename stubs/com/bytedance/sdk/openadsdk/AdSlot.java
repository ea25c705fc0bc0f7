/*
 * Stand-in for the CSJ ad SDK (an ad service, not served by any registry): a plain local replacement
 * that lets the adapter run. It serves no real ads.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    private int mImgWidth, mImgHeight;
    private int mAdCount = 1;
    private float mExpressWidth, mExpressHeight;
    private String mRewardName;
    private int mRewardAmount;

    public String getCodeId() {
        return mCodeId;
    }

    public int getImgAcceptedWidth() {
        return mImgWidth;
    }

    public int getImgAcceptedHeight() {
        return mImgHeight;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressHeight;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImgWidth = width;
            mSlot.mImgHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        /** Deep links, the native ad type, the user id, media extras and the orientation change nothing here. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        /**
         * Unlike the CSJ SDK's AdSlot, which keeps these values for its own getters such as
         * getOrientation, this stub drops them.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
