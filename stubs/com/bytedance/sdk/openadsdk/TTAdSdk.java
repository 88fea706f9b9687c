/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdSdk, written for this app: not the real SDK.
 * init/start answer success; the ad manager's loads answer their listener's failure callback
 * with CSJAdError(CODE_NO_AD, "no ad"), so the app goes on as when no ad fills.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }

        @Override
        public String getSDKVersion() {
            return "stand-in";
        }
    };

    private TTAdSdk() {
    }

    /** Answers every load on the main thread with the "no ad" failure. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMs) {
            MAIN.post(() -> listener.onSplashLoadFail(noAd()));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            MAIN.post(() -> listener.onError(CSJAdError.CODE_NO_AD, "no ad"));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            MAIN.post(() -> listener.onError(CSJAdError.CODE_NO_AD, "no ad"));
        }

        private static CSJAdError noAd() {
            return new CSJAdError(CSJAdError.CODE_NO_AD, "no ad");
        }
    }

    /** Init result of start(). */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Records the config; always succeeds. */
    public static void init(Context context, TTAdConfig config) {
        initialized = true;
    }

    /** Answers success on the main thread. */
    public static void start(Callback callback) {
        initialized = true;
        if (callback != null) MAIN.post(callback::success);
    }

    /** init then start in one call. */
    public static void init(Context context, TTAdConfig config, Callback callback) {
        init(context, config);
        start(callback);
    }

    public static boolean isSdkReady() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
