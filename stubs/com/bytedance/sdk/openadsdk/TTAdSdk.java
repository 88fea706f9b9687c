/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdSdk, written for this app: not the real SDK.
 * init/start answer success; the ad manager's loads answer their listener's failure callback
 * with "no ad", so the app goes on as when no ad fills.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final TTAdManager MANAGER = context -> new NoFillAdNative();

    private TTAdSdk() {
    }

    /** Answers every load on the main thread with the "no ad" failure. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMs) {
            MAIN.post(() -> listener.onSplashLoadFail(new CSJAdError(CSJAdError.CODE_NO_AD, "no ad")));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            MAIN.post(() -> listener.onError(CSJAdError.CODE_NO_AD, "no ad"));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            MAIN.post(() -> listener.onError(CSJAdError.CODE_NO_AD, "no ad"));
        }
    }

    /** Init result of start(). */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Takes the config; the stand-in needs nothing from it. */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Answers success on the main thread. */
    public static void start(Callback callback) {
        if (callback != null) MAIN.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
