/*
 * Loads and displays ads from the ad SDK reached through TTAdManagerHolder in four forms: a native
 * ad drawn into a custom interstitial dialog, an express banner rendered into a caller-supplied
 * container, a reward video, and a splash screen handed to SplashActivity. Each load builds an
 * AdSlot, reports a request to AdOperateManager and waits for an asynchronous callback. Success
 * sets a cache flag, reports a fill and calls AgentBridge.resetTryCache or resetTryShow; failure
 * reports the source name and format back to AgentBridge. Show calls depend on an earlier
 * successful load: they check the flag, clear it and display. The message ad methods and
 * cacheBanner have empty bodies.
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

/**
 * CSJ adapter behind CacheAdUtil. One instance holds a single interstitial dialog, one reward
 * video and the current banner list. mPositionName and mAdSid are overwritten by every cache or
 * show call, so counts reported from callbacks use the values set most recently. The interstitial
 * keeps its own adSid, since its fill arrives only once the image loads.
 */
public class CacheCSJUtil implements CacheAdUtil {
    /**
     * mInterstitialAdSid is written only by cacheInterstitialAd and read by the interstitial's
     * request, fill, show and click counts. mAdSid is shared by the banner, splash and reward
     * video paths.
     */
    String mPositionName, mAdSid, mInterstitialAdSid;
    /**
     * Set when a banner loads, so both render callbacks can log how many milliseconds rendering
     * took.
     */
    private long startTime = 0;
    /**
     * Shared by the banner and reward video download listeners so the "downloading" message is
     * logged once. Only the reward video's onIdle sets it back to false.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Created in cacheInterstitialAd. buildInterstitialDialog and loadAdImage use it, so they can
     * run only after that call has set it.
     */
    private RequestManager mRequestManager;
    /**
     * Stored here for callers through the getter and setter pairs below; nothing else in this
     * class reads them.
     */
    private boolean mTryCache, mTryShow;

    @Override
    public void init(JSONObject config) {
        String appId = config.optString("appId");
        TTAdManagerHolder.init(SdkInfo.getActivity(), appId);
    }

    /**
     * These views belong to the current interstitial dialog and are replaced each time
     * buildInterstitialDialog runs.
     */
    ViewGroup mRootView;
    ImageView mAdImageView;
    ImageView mCloseImageView;
    View mDislikeView;
    Dialog mAdDialog;
    InterstitialCallback interstitialCallback;
    /**
     * True only between a loaded interstitial image and the next showInterstitial. A loaded ad
     * with no image never sets it.
     */
    boolean hasInterstitialCache = false;
    /**
     * Replaced by each interstitial, banner or reward video load. The listeners never read this
     * field, so replacing it does not affect loads already in progress.
     */
    TTAdNative mTTAdNative;

    @Override
    public void cacheInterstitialAd(JSONObject config) {
        LogInfo.info(" csj cache interstitial2");
        String adId = config.optString("codeId");
        mInterstitialAdSid = config.optString("adSid");
        mRequestManager = Glide.with(SdkInfo.getActivity());
        // Cleared by both load callbacks. It does not wait for the image, which loads later in
        // loadAdImage.
        mIsLoading = true;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());

        // Requests a native ad with square 640 by 640 images, the shape the dialog's image view is
        // sized for below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 640)
                .setNativeAdType(2)
                .build();
        // Counted before the load starts, so failed requests are also counted.
        AdOperateManager.getInstance().countRequest(mInterstitialAdSid);

        //请求广告
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Reports the failure to AgentBridge with the source name and format.
                // hasInterstitialCache stays as it was.
                mIsLoading = false;
                LogInfo.error("csj interstitial error : " + code + ", " + message);
                AgentBridge.cacheAd("CSJ", "Interstitial");
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                mIsLoading = false;
                // Only the first ad in the list is used. A null first entry ends here with no fill
                // and no report to AgentBridge.
                if (ads.get(0) == null) {
                    return;
                }
                buildInterstitialDialog(ads.get(0));
            }
        });
    }

    /**
     * Builds the dialog and binds its listeners, then starts the image load. The ad counts as
     * cached only when that image arrives.
     */
    private void buildInterstitialDialog(TTNativeAd ad) {
        mAdDialog = new Dialog(SdkInfo.getActivity(), R.style.native_insert_dialog);
        // With the back key disabled, the dialog can be left only through the close icon, a
        // dislike choice or an ad click. Each of these notifies interstitialCallback.
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.csj_native_insert_ad_layout);
        mRootView = mAdDialog.findViewById(R.id.native_insert_ad_root);
        mAdImageView = mAdDialog.findViewById(R.id.native_insert_ad_img);
        // If the display metrics are missing, width falls back to 0. With a 1080 px wide screen,
        // the image may be at most 1080 px wide and at least 216 by 216 px (1080 / 5).
        DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();
        int width = dm != null ? dm.widthPixels : 0;
        int minImgWidth = width / 5;
        int minImgHeight = width / 5;
        mAdImageView.setMaxWidth(width);
        mAdImageView.setMinimumWidth(minImgWidth);
        mAdImageView.setMinimumHeight(minImgHeight);

        mCloseImageView = mAdDialog.findViewById(R.id.native_insert_close_icon_img);
        mDislikeView = mAdDialog.findViewById(R.id.native_insert_dislike_text);
        ImageView adLogoView = mAdDialog.findViewById(R.id.native_insert_ad_logo);

        //设置广告logo
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ad.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] logoBytes = baos.toByteArray();
            mRequestManager.load(logoBytes).asBitmap().into(adLogoView);
        } catch (Exception e) {

        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listeners are bound before the image load starts, so they are in place before
        // hasInterstitialCache can allow a show.
        bindCloseAction();//设置关闭监听
        bindDislikeAction(ad);//设置不喜欢处理方式
        bindViewInteraction(ad);//设置联盟方展示监听

        loadAdImage(ad);
    }

    /**
     * Dismisses the dialog, tells AgentBridge to cache again and that an interstitial closed, then
     * notifies the caller. The dialog itself is kept, but hasInterstitialCache was already cleared
     * at show time, so it cannot be shown again until a new load.
     */
    private void bindCloseAction() {

        mCloseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClosed();
                }
            }
        });
    }

    private void bindDislikeAction(TTNativeAd ad) {
        TTAdDislike ttAdDislike = ad.getDislikeDialog(SdkInfo.getActivity());
        // If the SDK returns no dislike dialog, clicking the dislike text does nothing.
        if (ttAdDislike != null) {
            // Picking a dislike reason closes the dialog as the close icon does.
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    mAdDialog.dismiss();
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("Interstitial");
                    if (interstitialCallback != null) {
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
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * The ad image is registered as both the click view and the creative view inside mRootView.
     * The SDK callbacks below then drive the dialog and the counts.
     */
    private void bindViewInteraction(TTNativeAd ad) {
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);
        ad.registerViewForInteraction(mRootView, clickViewList, creativeViewList, mDislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "被点击");
                }
                // A click closes the dialog and reports both clicked and closed to the caller.
                // Unlike the close icon, it does not call AgentBridge.cacheAd or adClose.
                mAdDialog.dismiss();
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                    interstitialCallback.onAdClosed();
                }
                // The position name comes from the most recent show call of any format.
                AdOperateManager.getInstance().countClick(mPositionName, mInterstitialAdSid);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "被创意按钮被点击");
                }
                mAdDialog.dismiss();
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                    interstitialCallback.onAdClosed();
                }
                AdOperateManager.getInstance().countClick(mPositionName, mInterstitialAdSid);
            }

            // Only forwarded to the caller. The show count was already recorded in
            // showInterstitial.
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    LogInfo.info("广告" + ad.getTitle() + "展示");
                }
                if (interstitialCallback != null) {
                    interstitialCallback.onAdShow();
                }
            }
        });
    }

    /**
     * Uses only the first image of the ad. An image that passes isValid is loaded straight into
     * the view here, and any non-null image is loaded again through the target below.
     */
    private void loadAdImage(TTNativeAd ad) {
        TTImage image = null;
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            image = ad.getImageList().get(0);
        }
        if (image != null && image.isValid()) {
            mRequestManager.load(image.getImageUrl()).into(mAdImageView);
        }
        // With no image, nothing is counted and nothing is reported to AgentBridge, so
        // hasInterstitialCache stays false.
        if (image == null) {
            return;
        }

        //设置广告图片
        String imgUrl = image.getImageUrl();
        // The arrival of this resource is the fill point for the interstitial. No failure method
        // is overridden, so a failed image load leaves the ad uncached without any report.
        mRequestManager.load(imgUrl).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (mAdImageView != null) {
                    mAdImageView.setImageDrawable(resource);
                    LogInfo.info("csj interstitial ready");
                    // The flag is set before AgentBridge and the fill count are told, so
                    // hasInterstitialCache() is already true when they run.
                    hasInterstitialCache = true;
                    AgentBridge.resetTryCache("CSJ", "Interstitial");
                    AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                }
            }
        });
    }

    /**
     * The position and callback are stored even when nothing is cached. In that case nothing is
     * shown and the callback receives no event.
     */
    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        mPositionName = positionName;
        interstitialCallback = callback;
        if (mAdDialog != null && hasInterstitialCache) {
            AdOperateManager.getInstance().countShow(positionName, mInterstitialAdSid);
            // Cleared before the dialog opens, so a repeated show call cannot reopen the same ad
            // and hasInterstitialCache() reports false at once.
            hasInterstitialCache = false;
            mAdDialog.show();
        }
    }

    @Override
    public boolean hasInterstitialCache() {
        return mAdDialog != null && hasInterstitialCache;
    }

    @Override
    public void cacheBanner(JSONObject config) {

    }

    /**
     * Holds the express ads loaded for the current banner so that destroyBanner or the next
     * showBanner can destroy them.
     */
    ArrayList<TTNativeExpressAd> mTTAdList;
    /**
     * mFrameLayout is handed back to AgentBridge.showBanner when loading fails. mExpressContainer
     * receives the rendered banner view.
     */
    FrameLayout mFrameLayout;
    FrameLayout mExpressContainer;

    /**
     * Destroys the ads and drops the list but leaves any rendered view in mExpressContainer.
     */
    @Override
    public void destroyBanner() {
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad : mTTAdList) {
                ad.destroy();
            }
            mTTAdList = null;
        }
    }

    /**
     * Banners are loaded and shown in one step. No separate cache step exists, which is why
     * hasBannerCache returns true.
     */
    @Override
    public void showBanner(JSONObject config, final FrameLayout layout,
                           FrameLayout expressContainer) {
        String adId = config.optString("codeId");
        mPositionName = config.optString("positionName");
        mAdSid = config.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        // Ads from the previous banner are destroyed before the list is replaced below.
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad : mTTAdList) {
                ad.destroy();
            }
        }
        mFrameLayout = layout;
        mExpressContainer = expressContainer;
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());
        mTTAdList = new ArrayList<>();

        //获取手机屏幕宽度
        int width = SdkInfo.getActivity().getResources().getDisplayMetrics().widthPixels;
        //计算在dp中的大小
        float widthDp = px2dip(SdkInfo.getActivity(), width);
        // The width is requested in dp at a fixed height of 60 dp. For example, 1080 px at density
        // 3.0 gives 360 dp, so the request is 360 by 60.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(widthDp, 60) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        //请求广告，调用信息流广告异步请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // The container is emptied and AgentBridge is asked to show a banner for the same
                // position in the outer layout.
                LogInfo.error("csj banner error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
                AgentBridge.showBanner(mPositionName, mFrameLayout);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is neither counted nor reported as an error.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Fill is counted when the ad loads, before rendering. The show is counted later,
                // in onAdShow.
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryShow("CSJ", "Banner");
                startTime = System.currentTimeMillis();
                TTNativeExpressAd ad = ads.get(0);
                // The list is null here if destroyBanner ran while the request was pending, so it
                // is created again.
                if (mTTAdList == null) {
                    mTTAdList = new ArrayList<>();
                }
                mTTAdList.add(ad);
                ad.setSlideIntervalTime(30000);
                // The listener is attached before render(), so the render callbacks that place the
                // view are received.
                bindAdListener(ad);
                ad.render();
            }
        });
    }

    /**
     * Divides by screen density and rounds half up by adding 0.5 before truncating. For example,
     * 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, which becomes 393 dp.
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rendering success places the view in the container. Show and click callbacks report counts
     * using the latest mPositionName and mAdSid.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogInfo.info("csj 广告被点击");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogInfo.info("csj banner 广告展示");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Time since the ad loaded, taken from startTime.
                LogInfo.error("render fail:" + (System.currentTimeMillis() - startTime));
                LogInfo.info(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogInfo.info("render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                LogInfo.info("csj banner success");
                // Any earlier banner view is removed, so the container always holds at most the
                // latest rendered banner.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Only ads whose interaction type is 4 get a download listener. All others return here.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.info("csj 点击开始下载1");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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

    /**
     * Both styles handle a dislike choice the same way: the container is emptied and
     * SdkManager.hideBanner() is called. In the custom style, an ad with no filter words gets no
     * dislike handling.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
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
                    //用户选择不喜欢原因后，移除广告展示
                    LogInfo.info("点击 " + filterWord.getName());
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
    public void cacheMessageAd(JSONObject config) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void showMessageAd(JSONObject config, FrameLayout layout, MessageCallback callback) {

    }

    /**
     * Loads nothing here. The request is counted, and the code id, position name and adSid are
     * passed as extras to SplashActivity, which does the loading and showing.
     */
    @Override
    public void showSplash(JSONObject config) {
        String adId = config.optString("codeId");
        mPositionName = config.optString("positionName");
        mAdSid = config.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", adId);
        intent.putExtra("positionName", mPositionName);
        intent.putExtra("adSid", mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    /**
     * True while an interstitial load is pending.
     */
    boolean mIsLoading = false;


    @Override
    public boolean hasBannerCache() {
        return true;
    }

    TTRewardVideoAd mttRewardVideoAd;
    RewardVideoCallback rewardCallback;
    boolean hasRewardVideoCache = false;

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        this.mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        this.mTryShow = tryShow;
    }

    /**
     * Both the stored ad and the flag are required, and showRewardVideo clears both together.
     */
    @Override
    public boolean hasRewardVideoCache() {
        return mttRewardVideoAd != null && hasRewardVideoCache;
    }

    /**
     * orientation comes from the config through optInt, so a missing key gives 0.
     */
    @Override
    public void cacheRewardVideo(JSONObject config) {
        String adId = config.optString("codeId");
        int orientation = config.optInt("orientation");
        mAdSid = config.optString("adSid");
        //创建TTAdNative对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(SdkInfo.getActivity());
        mTTAdNative = ttAdManager.createAdNative(SdkInfo.getActivity());

        // The reward name and amount are fixed in the request. The values passed to the caller are
        // the ones onRewardVerify delivers.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        AdOperateManager.getInstance().countRequest(mAdSid);
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj video error code:" + code + " message:" + message);
                // Reports the failure to AgentBridge with the source name and the RVideo format.
                AgentBridge.cacheAd("CSJ", "RVideo");
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                LogInfo.info("rewardVideoAd video cached");
            }

            //视频广告素材加载到内存的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogInfo.info("csj rewardVideoAd loaded");
                // The ad counts as cached once its material is in memory; this does not wait for
                // onRewardVideoCached.
                hasRewardVideoCache = true;
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("CSJ", "RVideo");
                mttRewardVideoAd = ad;
                // The listener reads rewardCallback and mPositionName when each event fires, so
                // events go to whatever showRewardVideo last stored.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogInfo.info("rewardVideoAd show");
                        if (rewardCallback != null) {
                            rewardCallback.onAdShow();
                        }
                        // Unlike the interstitial, the reward video records its show count when
                        // the SDK reports the display.
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.info("rewardVideoAd bar click");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClick();
                        }
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.info("rewardVideoAd close");
                        // Matches the interstitial close path: AgentBridge is told to cache again
                        // and that RVideo closed, then the caller is notified.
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
                            // The SDK gives no error details here, so the caller receives code 0
                            // and the text "null".
                            rewardCallback.onVideoError(0, "null");
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogInfo.info("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // The reward is forwarded only when the SDK marks it verified. It is
                        // credited to the most recent position name.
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
                        // Resetting the flag here lets the next download log its "downloading"
                        // message once again.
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

    /**
     * After the show starts, the ad reference and flag are dropped, so each loaded ad is shown
     * once. Its listeners still report events. If nothing is cached, only the position and
     * callback are stored.
     */
    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
        mPositionName = positionName;
        rewardCallback = callback;
        if (mttRewardVideoAd != null && hasRewardVideoCache) {
            mttRewardVideoAd.showRewardVideoAd(SdkInfo.getActivity());
            mttRewardVideoAd = null;
            hasRewardVideoCache = false;
        }
    }
}
