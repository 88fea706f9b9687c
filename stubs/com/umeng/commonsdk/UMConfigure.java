/*
 * Stand-in for Umeng's UMConfigure, written for this app: not the real SDK. Does nothing; it
 * only lets the app's calls compile and run without analytics.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** Does nothing. */
    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Does nothing. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
