/*
 * Adapts one ad library to the CacheAdUtil interface for four formats: interstitials built as a
 * native ad inside a custom Dialog, express banners rendered into a caller's container, reward
 * videos, and splash ads handed to SplashActivity. Cache methods request an ad and report its
 * request, fill, show and click counts to AdOperateManager. They also tell AgentBridge about load
 * errors, and about successful loads through resetTryCache or resetTryShow. Show methods use a
 * cached ad only when its flag and object are both set, then clear them, so each load is shown at
 * most once. Position names, ad ids and callbacks sit in shared fields that listeners read at
 * event time. Every method gets its ad manager from TTAdManagerHolder, which init sets up.
 */
package com.obnorex.merge.agent.csj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minigame.lib_csj.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.csj.activityc.DislikeDialog;
import com.obnorex.merge.agent.csj.activityc.SplashActivity;
import com.obnorex.merge.agent.csj.activityc.TTAdManagerHolder;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheCSJNativeUtil implements CacheAdUtil {
    /**
     * Replaced by every cache or show call, so it always belongs to the most recent request of any
     * format.
     */
    TTAdNative mTTAdNative;
    /**
     * Created only in cacheInterstitialAd; buildInterstitialDialog and loadAdImage depend on it,
     * so they can only run inside that request's callbacks.
     */
    private RequestManager mRequestManager;
    /**
     * Becomes true only once the interstitial image has reached mAdImageView, and showInterstitial
     * clears it. Together with a non-null mAdDialog it marks a showable interstitial.
     */
    boolean hasInterstitialCache = false;
    /**
     * Set when a reward video loads and cleared by showRewardVideo, paired with mttRewardVideoAd
     * being non-null.
     */
    boolean hasRewardVideoCache = false;
    /**
     * Set true when an interstitial request starts and false when either listener callback
     * answers.
     */
    boolean mIsLoading = false;

    //激励视频广告
    TTRewardVideoAd mttRewardVideoAd;

    /**
     * Assigned by showRewardVideo, but read by listeners attached in cacheRewardVideo, so events
     * go to the callback passed to the latest show call.
     */
    RewardVideoCallback rewardCallback;

    //banner广告
    TTNativeExpressAd mTTAd;
    /**
     * Holds the banners loaded since the last showBanner. Each showBanner destroys them all, and
     * destroyBanner destroys them and sets the list to null, after which a load callback creates a
     * new list.
     */
    ArrayList<TTNativeExpressAd> mTTAdList;
    /**
     * Time of the last banner load, used only to log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Shared by the banner and reward-video download listeners, so the "downloading" message logs
     * once. Only the reward listener's onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Receives the rendered banner view. It is emptied on a load error, before each successful
     * render, and when a dislike reason is chosen.
     */
    FrameLayout mExpressContainer;
    /**
     * Kept so a failed banner load can hand it back to AgentBridge.showBanner along with the
     * position name.
     */
    FrameLayout mFrameLayout;
    //插屏广告界面
    ImageView mCloseImageView;
    /**
     * A new dialog is built for each loaded interstitial and replaces the previous one, even
     * before its image has arrived.
     */
    Dialog mAdDialog;
    ImageView mAdImageView;
    ViewGroup mRootView;
    /**
     * Opens the dislike dialog and is also given to registerViewForInteraction with the root and
     * image views.
     */
    View mDislikeView;

    /**
     * Set by every show method and read later by click, show and reward listeners, so counts carry
     * the most recently shown position.
     */
    String mPositionName;

    /**
     * Plain flags that are only stored here and exposed through the CacheAdUtil getters and
     * setters.
     */
    private boolean mTryCache;
    private boolean mTryShow;

    /**
     * Set by showInterstitial and read by the close, dislike and click listeners bound when the
     * dialog was built.
     */
    InterstitialCallback interstitialCallback;

    /**
     * Shared by the reward video, banner and splash like mPositionName. Each of their cache or show
     * calls replaces it, so counts from an earlier ad's listeners go to the latest adSid. The
     * interstitial keeps its own, since its fill arrives only once the image loads.
     */
    String mAdSid;
    /**
     * Taken from the interstitial request and used for all interstitial request, fill, show and
     * click counts.
     */
    String mInterstitialAdSid;
    @Override
    public void init(JSONObject obj) {
        String appId = obj.optString("appId");
        TTAdManagerHolder.init(SdkInfo.getActivity(),appId);
    }

    @Override
    public void cacheInterstitialAd(JSONObject obj) {
        LogInfo.info(" csj cache interstitial2");
        String codeId = obj.optString("codeId");
        mInterstitialAdSid = obj.optString("adSid");
        // Glide here is bound to the current activity, and it loads both the logo and the main
        // image.
        mRequestManager = Glide.with(SdkInfo.getActivity());
        mIsLoading = true;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());
        // Requests images up to 640 by 640 pixels with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640,640)
                .setNativeAdType(2)
                .build();
        // The request is counted before loading, so failed loads are counted as requests too.
        AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                // A load error only reports "CSJ" and "Interstitial" to AgentBridge.cacheAd. No
                // dialog is built and no fill is counted.
                mIsLoading = false;
                LogInfo.error("csj native interstitial error : " + code+", "+message);
                AgentBridge.cacheAd("CSJ", "Interstitial");
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                mIsLoading = false;
                // Only the first returned ad is used. If that entry is null, the method stops here
                // with no dialog and no fill.
                if (ads.get(0) == null) {
                    return;
                }
                buildInterstitialDialog(ads.get(0));
            }
        });
    }

    private void buildInterstitialDialog(TTNativeAd ad) {
        // The dialog is not cancelable, so the back key cannot dismiss it. Only the close icon, a
        // dislike choice or an ad click close it.
        mAdDialog = new Dialog(SdkInfo.getActivity(), R.style.native_insert_dialog);
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.csj_native_insert_ad_layout);
        mRootView = mAdDialog.findViewById(R.id.native_insert_ad_root);
        mAdImageView = mAdDialog.findViewById(R.id.native_insert_ad_img);
        // Width stays 0 if there are no display metrics. On a 1080-pixel-wide screen the image may
        // be up to 1080 wide and is at least 216 by 216, one fifth of the width.
        int width = 0;
        DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();
        if (dm != null) {
            width = dm.widthPixels;
        }
        int smallWidth = width/5;
        mAdImageView.setMaxWidth(width);
        mAdImageView.setMinimumWidth(smallWidth);
        mAdImageView.setMinimumHeight(smallWidth);
        mCloseImageView = mAdDialog.findViewById(R.id.native_insert_close_icon_img);
        mDislikeView = mAdDialog.findViewById(R.id.native_insert_dislike_text);
        ImageView adLogoView = mAdDialog.findViewById(R.id.native_insert_ad_logo);
        // The logo bitmap is encoded as PNG bytes and loaded through Glide. Any exception, such as
        // a null logo, is swallowed, so the dialog is still built without a logo.
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        try {
            Bitmap adLogo = ad.getAdLogo();
            adLogo.compress(Bitmap.CompressFormat.PNG, 100, baos);
            mRequestManager.load(baos.toByteArray()).asBitmap().into(adLogoView);
        } catch (Exception e){

        } finally {
            // The stream is closed in finally, whether or not the logo step failed.
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All listeners are bound before loadAdImage, which is the step that marks the ad ready.
        // So any dialog that can be shown already reacts to close, dislike and click.
        bindCloseAction();
        bindDislikeAction(ad);
        bindViewInteraction(ad);
        loadAdImage(ad);

    }

    private void bindCloseAction(){
        // Closing dismisses the dialog, calls AgentBridge.cacheAd() and adClose("Interstitial"),
        // then notifies the callback if a show call supplied one.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
                if(interstitialCallback != null){
                    interstitialCallback.onAdClosed();
                }
            }
        });
    }

    private void bindDislikeAction(TTNativeAd ad){
        // The ad's own dislike dialog may be null. In that case tapping the dislike text does
        // nothing.
        TTAdDislike ttAdDislike = ad.getDislikeDialog(SdkInfo.getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a dislike reason closes the dialog as the close icon does.
                    mAdDialog.dismiss();
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("Interstitial");
                    if(interstitialCallback != null){
                        interstitialCallback.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    private void bindViewInteraction(TTNativeAd ad){
        // The same image view is registered as both the click view and the creative view, inside
        // mRootView.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);
        ad.registerViewForInteraction(mRootView, clickViewList, creativeViewList, mDislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "被点击");
                }
                // A click dismisses the dialog and reports clicked then closed to the callback.
                // Unlike the close icon, this path makes no AgentBridge call.
                mAdDialog.dismiss();
                if(interstitialCallback != null){
                    interstitialCallback.onAdClicked();
                    interstitialCallback.onAdClosed();
                }

                // The position comes from the last showInterstitial, and the ad id from the last
                // interstitial request.
                AdOperateManager.getInstance().countClick(mPositionName,mInterstitialAdSid);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "被创意按钮被点击");
                }
                mAdDialog.dismiss();
                if(interstitialCallback != null){
                    interstitialCallback.onAdClicked();
                    interstitialCallback.onAdClosed();
                }
                AdOperateManager.getInstance().countClick(mPositionName,mInterstitialAdSid);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "展示");
                }
                // Only the callback is told here. The show count is taken in showInterstitial when
                // the dialog opens.
                if(interstitialCallback != null){
                    interstitialCallback.onAdShow();
                }
            }
        });
    }

    /**
     * Glide加载图片
     */
    private void loadAdImage(TTNativeAd ad) {
        // The first load runs only when the first image exists and is valid.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                mRequestManager.load(image.getImageUrl()).into(mAdImageView);
            }
        }
        // With no images the method returns, so the flag stays false, no fill is counted, and the
        // built dialog is never shown.
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return;
        }
        TTImage image = ad.getImageList().get(0);
        String imgUrl = image.getImageUrl();
        // The second load of the same URL skips the validity check. It is the only path that marks
        // the interstitial ready.
        mRequestManager.load(imgUrl)
                .into(new SimpleTarget<GlideDrawable>(){
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (mAdImageView != null) {
                            mAdImageView.setImageDrawable(glideDrawable);
                            LogInfo.info("csj interstitial ready");
                            // The ready flag, resetTryCache and the fill count all happen only
                            // when the image arrives. An image that never loads leaves the ad
                            // unshowable.
                            hasInterstitialCache = true;
                            AgentBridge.resetTryCache("CSJ","Interstitial");

                            AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                        }
                    }
                });
    }

    /**
     * Intentionally empty: banners are requested by showBanner itself.
     */
    @Override
    public void cacheBanner(JSONObject obj) {

    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        this.mPositionName = positionName;
        this.interstitialCallback = callback;
        if(mAdDialog != null && hasInterstitialCache){
            AdOperateManager.getInstance().countShow(mPositionName,mInterstitialAdSid);
            // Clearing the flag before showing means a second call cannot reopen the same dialog;
            // a new cacheInterstitialAd is needed.
            hasInterstitialCache = false;
            mAdDialog.show();
        }
    }

    @Override
    public boolean hasBannerCache() {
        // Returns true unconditionally, since banners are loaded on demand in showBanner.
        return true;
    }

    @Override
    public boolean hasInterstitialCache() {
        return mAdDialog != null && hasInterstitialCache;
    }

    @Override
    public void showBanner(JSONObject obj, FrameLayout frameLayout, FrameLayout expressContainer) {
        String codeId = obj.optString("codeId");
        mPositionName = obj.optString("positionName");

        mAdSid = obj.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);

        //banner
        if (mTTAdList != null) {
            // Earlier banners are destroyed before a new list is made.
            for (TTNativeExpressAd ad: mTTAdList){
                ad.destroy();
            }
        }

        mFrameLayout = frameLayout;
        mExpressContainer = expressContainer;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());
        mTTAdList = new ArrayList<>();
        // The slot size is in dp. For example, 1080 pixels at density 3.0 becomes 360, so the slot
        // is 360 by 60 dp.
        int widthPixels = SdkInfo.getActivity().getResources().getDisplayMetrics().widthPixels;
        float dipWidth = px2dip(SdkInfo.getActivity(), widthPixels);
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dipWidth, 60) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640,320)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj native banner error : " + code+", "+message);
                // On error the container is emptied, and the position and frame are handed to
                // AgentBridge.showBanner.
                mExpressContainer.removeAllViews();
                AgentBridge.showBanner(mPositionName, mFrameLayout);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns silently, without a fill count or any AgentBridge
                // call.
                if(ads == null || ads.size() == 0){
                    return;
                }

                // Fill is counted at load, before rendering, so a later render failure still
                // counts as filled.
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryShow("CSJ", "Banner");
                startTime = System.currentTimeMillis();
                TTNativeExpressAd ad = ads.get(0);
                if (mTTAdList == null) {
                    mTTAdList = new ArrayList<>();
                }
                mTTAdList.add(ad);
                //设置轮询策略
                ad.setSlideIntervalTime(30*1000);
                bindAdListener(ad);
                // Rendering is asynchronous; the view is added to the container only in
                // onRenderSuccess.
                ad.render();
            }
        });

    }

    /**
     * Divides by the screen density and adds 0.5 before truncating, rounding to the nearest dp.
     * For example, 1080 / 2.75 = 392.7, plus 0.5 gives 393.2, which truncates to 393.
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogInfo.info("csj 广告被点击");
                // Banner clicks and shows are counted against the shared mAdSid and mPositionName,
                // which a later reward or splash call may have replaced.
                AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
            }
            @Override
            public void onAdShow(View view, int type) {
                LogInfo.info("csj banner 广告展示");
                AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure only logs, and the container keeps whatever it held before.
                LogInfo.error("render fail:" + (System.currentTimeMillis() - startTime));
                LogInfo.info(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogInfo.info("render suc:" + (System.currentTimeMillis() - startTime));
                LogInfo.info("csj banner success");
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                // The container is emptied first, so only the newest rendered banner is visible.
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //判断是否是下载类型广告，下载类型广告需要绑定下载监听器
        if(ad.getInteractionType() != 4)
            return;
        // Any interaction type other than 4 returns before this point, so only those ads get a
        // download listener.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.info("csj " + "点击开始下载1");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // This listener never resets the flag, so after one message it stays quiet until
                // the reward listener's onIdle clears it.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogInfo.info("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogInfo.info("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogInfo.info("点击安装");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch uses the ad's filter words. With none, it returns without setting any
        // dislike dialog.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(SdkInfo.getActivity(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    LogInfo.info("点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                    LogInfo.info("csj banner close1");
                    SdkManager.hideBanner();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(SdkInfo.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            // The default dislike choice empties the container and hides the banner through
            // SdkManager.hideBanner. Cancelling only logs.
            @Override
            public void onSelected(int position, String value) {
                LogInfo.info("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                LogInfo.info("csj banner close2");
                SdkManager.hideBanner();

            }

            @Override
            public void onCancel() {
                LogInfo.info("点击取消 ");
            }
        });
    }

    @Override
    public void cacheMessageAd(JSONObject obj) {

    }

    @Override
    public void showMessageAd(JSONObject obj, FrameLayout frameLayout, MessageCallback callback) {

    }

    @Override
    public void destroyBanner() {
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad: mTTAdList){
                ad.destroy();
            }
            mTTAdList = null;
        }
    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void showSplash(JSONObject obj) {
        String codeId = obj.optString("codeId");
        mPositionName = obj.optString("positionName");

        mAdSid = obj.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);

        Intent intent = new Intent(SdkInfo.getActivity(),SplashActivity.class);
        intent.putExtra("pos_id",codeId);
        intent.putExtra("positionName",mPositionName);
        intent.putExtra("adSid",mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        mTryShow = tryShow;
    }

    @Override
    public boolean hasRewardVideoCache() {
        // Requires both the stored ad and its flag, the same check showRewardVideo makes.
        return mttRewardVideoAd != null && hasRewardVideoCache;
    }

    @Override
    public void cacheRewardVideo(JSONObject obj) {
        String codeId = obj.optString("codeId");
        int orientation = obj.optInt( "orientation");
        mAdSid = obj.optString("adSid");
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(SdkInfo.getActivity());

        // The request is counted after the slot is built, and the load itself is asynchronous.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        AdOperateManager.getInstance().countRequest(mAdSid);
        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only reports "CSJ" and "RVideo" to AgentBridge.cacheAd, leaving any
                // earlier cached ad in place.
                LogInfo.error("csj video error code:" + code + " message:" + message);
                AgentBridge.cacheAd("CSJ","RVideo");
            }

            @Override
            public void onRewardVideoCached() {
                // Readiness is already marked at load, so the video may still be downloading when
                // it is shown.
                LogInfo.info("rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogInfo.info("csj rewardVideoAd loaded");
                // The flag, fill count and resetTryCache come first, then the ad is stored and its
                // listeners are attached. Each listener reads rewardCallback and mPositionName
                // only when its event fires.
                hasRewardVideoCache = true;
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("CSJ","RVideo");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogInfo.info("rewardVideoAd show");

                        if (rewardCallback != null) {
                            rewardCallback.onAdShow();
                        }

                        // The show is counted here, when the video actually appears, and not in
                        // showRewardVideo.
                        AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.info("rewardVideoAd bar click");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClick();
                        }

                        AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.info("rewardVideoAd close");
                        // Closing calls AgentBridge.cacheAd() and adClose("RVideo") before
                        // notifying the callback, the same order as the interstitial close.
                        AgentBridge.cacheAd();
                        AgentBridge.adClose("RVideo");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClose();
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogInfo.info("rewardVideoAd complete");
                        if (rewardCallback != null) {
                            rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogInfo.info("rewardVideoAd error");
                        if (rewardCallback != null) {
                            // The video error reaches the callback with code 0 and the literal
                            // text "null".
                            rewardCallback.onVideoError(0, "null");
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogInfo.info("verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // A reward is forwarded only when verified. The name and amount come from
                        // this callback, not from the slot settings.
                        if (rewardVerify && rewardCallback != null) {
                            rewardCallback.onReward(mPositionName, rewardName, rewardAmount);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogInfo.info("rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // This is the only place the shared download-message flag is reset.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogInfo.info("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.info("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.info("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogInfo.info("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogInfo.info("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
        this.mPositionName = positionName;
        this.rewardCallback = callback;
        if(mttRewardVideoAd != null && hasRewardVideoCache){
            mttRewardVideoAd.showRewardVideoAd(SdkInfo.getActivity());
            mttRewardVideoAd = null;
            hasRewardVideoCache = false;
        }
    }
}
