/*
 * Starts the ad SDK with the app id from AdSettings and the app's name, and hands out the SDK's ad
 * manager. It also stores the user's personalised-recommendation switch in its own private
 * preferences file, where it defaults to on.
 */
package com.cyvalio.tupisxjf.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvalio.tupisxjf.App;
import com.cyvalio.tupisxjf.R;

/**
 * Starts the ad SDK and keeps the user's personalised-recommendation choice.
 */
public final class AdPreferences {
    private static final String PREFS = "ad_preferences";
    private static final String KEY_PERSONALIZED = "personalized_recommend";

    private AdPreferences() {
    }

    /**
     * AdSettings' app id must already be set when this runs, since it is read once into the SDK
     * config; init is called before start, whose callback reports the result.
     */
    public static void initSdk(TTAdSdk.Callback callback) {
        App app = App.getInstance();
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(AdSettings.getAdAppId())
                .appName(app.getString(R.string.app_name))
                .build());
        TTAdSdk.start(callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static boolean isPersonalizedRecommendEnabled() {
        // Returns true when the user has never chosen, so personalisation is on by default.
        return prefs().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedRecommendEnabled(boolean enabled) {
        // apply writes in the background; the new value is visible to later reads at once.
        prefs().edit().putBoolean(KEY_PERSONALIZED, enabled).apply();
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
