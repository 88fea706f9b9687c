package com.cyvalio.tupisxjf.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads and shows the banner and the video ads. When no ad can be shown (ads closed, no code id,
 * or the SDK has none), the video's close action runs at once, so whatever waits on it goes on.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private WeakReference<Activity> attached = new WeakReference<>(null);
    private boolean autoLoad = true;
    private TTRewardVideoAd preloaded;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Binds the manager to the activity that shows its ads, and preloads a video for it. */
    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
        preload(activity);
    }

    /** With auto load on, each video shown in the attached activity is followed by a new preload. */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void loadBanner(Activity activity, ViewGroup container) {
        if (AdSettings.adClosed || container == null || TextUtils.isEmpty(AdSettings.getBannerCodeId())) return;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdSettings.getBannerCodeId())
                .setExpressViewAcceptedSize(ScreenUtils.getExpressWidth(activity), 60)
                .build();
        AdPreferences.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) return;
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                ads.get(0).render();
            }
        });
    }

    /** Shows a video ad with the code id, then runs onClosed; runs it at once when none shows. */
    public void showVideo(Activity activity, String codeId, Runnable onClosed) {
        if (AdSettings.adClosed || AdSettings.videoAdHidden || TextUtils.isEmpty(codeId)) {
            onClosed.run();
            return;
        }
        TTRewardVideoAd ready = preloaded;
        if (ready != null && attached.get() == activity && codeId.equals(AdSettings.getVideoCodeId())) {
            preloaded = null;
            play(activity, ready, onClosed);
            if (autoLoad) preload(activity);
        } else {
            loadVideo(activity, codeId, ad -> play(activity, ad, onClosed), onClosed);
        }
    }

    private void preload(Activity activity) {
        loadVideo(activity, AdSettings.getVideoCodeId(), ad -> preloaded = ad, null);
    }

    private void play(Activity activity, TTRewardVideoAd ad, Runnable onClosed) {
        ad.setRewardAdInteractionListener(onClosed::run);
        ad.showRewardVideoAd(activity);
    }

    private interface Loaded {
        void onLoaded(TTRewardVideoAd ad);
    }

    private void loadVideo(Activity activity, String codeId, Loaded loaded, Runnable onFailed) {
        if (activity == null || AdSettings.adClosed || TextUtils.isEmpty(codeId)) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).build();
        AdPreferences.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (onFailed != null) onFailed.run();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loaded.onLoaded(ad);
            }
        });
    }
}
