/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdNative, written for this app: not the real SDK.
 * Ad loading; the stand-in's loads always fail with "no ad".
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    /** Loads a splash ad; the listener is called on the main thread. */
    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMs);

    /** Loads express banners; the listener is called on the main thread. */
    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    /** Loads a reward video; the listener is called on the main thread. */
    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
