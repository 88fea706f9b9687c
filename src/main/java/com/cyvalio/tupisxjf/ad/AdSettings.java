package com.cyvalio.tupisxjf.ad;

/**
 * The ad and analytics settings of this run: keys fixed in the app, the rest set from the server's
 * ad configuration by the launcher.
 */
public final class AdSettings {
    /** Umeng app key, used to pre-initialise analytics at start. */
    public static String appKey = "tupisxjf";
    public static String umengId = "";
    /** Set in the build: no ad is set up at all. */
    public static boolean adDisabled = false;
    /** Set from the server, or when the ad SDK fails: no ad is shown. */
    public static boolean adClosed = false;
    public static int adMode = 0;
    public static boolean splashAdHidden = true;
    public static boolean videoAdHidden = true;
    public static String recordNumber = "";

    private static String adAppId = "";
    private static String splashCodeId = "";
    private static String videoCodeId = "";
    private static String dialogCodeId = "";
    private static String bannerCodeId = "";
    private static String feedCodeId = "";
    private static String bannerCodeId600x150 = "";
    private static String splashCodeIdOther = "";
    /** "1" shows the slider captcha before the splash. */
    private static String verifyMode = "0";

    private AdSettings() {
    }

    public static String getAdAppId() { return adAppId; }

    public static void setAdAppId(String value) { adAppId = value; }

    public static String getSplashCodeId() { return splashCodeId; }

    public static void setSplashCodeId(String value) { splashCodeId = value; }

    public static String getVideoCodeId() { return videoCodeId; }

    public static void setVideoCodeId(String value) { videoCodeId = value; }

    public static String getDialogCodeId() { return dialogCodeId; }

    public static void setDialogCodeId(String value) { dialogCodeId = value; }

    public static String getBannerCodeId() { return bannerCodeId; }

    public static void setBannerCodeId(String value) { bannerCodeId = value; }

    public static void setFeedCodeId(String value) { feedCodeId = value; }

    public static void setBannerCodeId600x150(String value) { bannerCodeId600x150 = value; }

    public static void setSplashCodeIdOther(String value) { splashCodeIdOther = value; }

    /** The captcha switch that setShowCaptcha stores; null from the server counts as off. */
    public static String getVerifyMode() { return verifyMode; }

    public static void setShowCaptcha(String value) { verifyMode = value == null ? "0" : value; }
}
