package com.cyvalio.tupisxjf.ad;

import android.view.ViewGroup;

import com.cyvalio.tupisxjf.base.BaseActivity;

/**
 * A screen that can show the banner and the reward video.
 */
public abstract class BaseAdActivity extends BaseActivity {
    /** When the last video closed, in ms; the launcher resets it for each start of the app. */
    public static long lastWatchVideo = 0L;
    public static long lastShowDialog = 0L;
    public static boolean onlyOneVideo = true;

    protected void showSecondPage_OneBanner(ViewGroup container) {
        AdManager.getInstance().loadBanner(this, container);
    }

    /** Shows the reward video; adCloseCallBack runs when it closes, or at once when none shows. */
    protected void showVideoAd() {
        AdManager.getInstance().showVideo(this, AdSettings.getVideoCodeId(), this::adCloseCallBack);
    }

    protected void adCloseCallBack() {
        lastWatchVideo = System.currentTimeMillis();
    }
}
