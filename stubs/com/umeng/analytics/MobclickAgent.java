/*
 * Stand-in for Umeng's MobclickAgent, written for this app: not the real SDK. Does nothing; it
 * only lets the app's calls compile and run without analytics.
 */
package com.umeng.analytics;

public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    /** Does nothing. */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
