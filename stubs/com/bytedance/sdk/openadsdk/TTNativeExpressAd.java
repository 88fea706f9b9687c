/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTNativeExpressAd, written for this app: not the real
 * SDK. The stand-in never loads one.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
