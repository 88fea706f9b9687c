/*
 * Holds an advertising configuration response: a code, a message and a string map, ad unit IDs for
 * splash, banner, feed, video and dialog slots, integer switches, per-vendor strings, and extra
 * values such as umengId and recordNumber. Every field is reached through a getter and a setter
 * that read or write it directly, with no checks or copies. The code field can be compared with
 * the three constants. toString prints most fields in one line.
 */
package com.cyvalio.tupisxjf.entity;

import java.util.Map;

/**
 * 广告配置模型
 */
public class AdConfigModel {
    /**
     * 接口返回码
     */
    public static final int ERRORCODE = 0;
    /**
     * Values that code is checked against; int fields default to 0, so a model whose code was
     * never set reads as ERRORCODE.
     */
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;

    /**
     * adMode and the other int switches default to 0 when never set; nothing here checks their
     * range.
     */
    private int adMode;
    /**
     * Ad unit ID strings default to null, unlike umengId and recordNumber.
     */
    private String adAppId;
    private String bannerCodeId;
    private String feedCodeId;
    private String splashCodeId;
    private String splashCodeId_other;
    private String videoCodeId;
    private String dialogCodeId;
    private String bannerCodeId_600x150;

    /**
     * Response envelope: code is compared against the constants above, msg carries the message and
     * obj a string-to-string map.
     */
    private int code;
    private String msg;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    private int adDisable;
    private int isShowSplashAd;
    private int isShowVideoAd;

    /**
     * One string per vendor, each null until its setter is called; the field three is used as it
     * stands.
     */
    private String huawei; //华为
    private String vivo; // vivo
    private String xiaomi; //小米
    private String oppo; // oppo
    private String three;
    private String tencent; //腾讯
    private String baidu; //百度
    private String honor; //荣耀

    /**
     * These start as empty strings, so getUmengId and getRecordNumber return "" rather than null
     * until a setter stores something else.
     */
    private String umengId = ""; //友盟的ID
    private String recordNumber = ""; //备案号
    private int status;
    private String showCaptcha;

    public String getAdAppId() {
        return adAppId;
    }

    public int getAdDisable() {
        return adDisable;
    }

    public int getAdMode() {
        return adMode;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    public int getCloseAd() {
        return closeAd;
    }

    /**
     * Compare with SUCCESSCODE, ERRORCODE or USEREXISTCODE; values other than 0, 1 and 200 have no
     * constant here.
     */
    public int getCode() {
        return code;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getHonor() {
        return honor;
    }

    public String getHuawei() {
        return huawei;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public int getIsShowVideoAd() {
        return isShowVideoAd;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this model's state.
     */
    public Map<String, String> getObj() {
        return obj;
    }

    public String getOppo() {
        return oppo;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public String getShowCaptcha() {
        return showCaptcha;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public int getStatus() {
        return status;
    }

    public String getTencent() {
        return tencent;
    }

    public String getThree() {
        return three;
    }

    public String getUmengId() {
        return umengId;
    }

    public int getVacation() {
        return vacation;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getVivo() {
        return vivo;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdDisable(int adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setBannerCodeId(String bannerCodeId) {
        this.bannerCodeId = bannerCodeId;
    }

    public void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        this.bannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialogCodeId(String dialogCodeId) {
        this.dialogCodeId = dialogCodeId;
    }

    public void setFeedCodeId(String feedCodeId) {
        this.feedCodeId = feedCodeId;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public void setIsShowSplashAd(int isShowSplashAd) {
        this.isShowSplashAd = isShowSplashAd;
    }

    public void setIsShowVideoAd(int isShowVideoAd) {
        this.isShowVideoAd = isShowVideoAd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Keeps the caller's map by reference rather than copying it.
     */
    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public AdConfigModel setShowCaptcha(String showCaptcha) {
        this.showCaptcha = showCaptcha;
        return this;
    }

    public void setSplashCodeId(String splashCodeId) {
        this.splashCodeId = splashCodeId;
    }

    public void setSplashCodeId_other(String splashCodeId_other) {
        this.splashCodeId_other = splashCodeId_other;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTencent(String tencent) {
        this.tencent = tencent;
    }

    public void setThree(String three) {
        this.three = three;
    }

    /**
     * Stores any value, null included, which replaces the empty-string default.
     */
    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

    public void setVideoCodeId(String videoCodeId) {
        this.videoCodeId = videoCodeId;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }

    @Override
    public String toString() {
        // Prints ad IDs in quotes and vendor strings without them; isShowVideoAd, umengId and
        // recordNumber are left out, and a null obj prints as null.
        return "AdConfigModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", obj=" + obj +
                ", closeAd=" + closeAd +
                ", vacation=" + vacation +
                ", adMode=" + adMode +
                ", adAppId='" + adAppId + '\'' +
                ", splashCodeId='" + splashCodeId + '\'' +
                ", splashCodeId_other='" + splashCodeId_other + '\'' +
                ", videoCodeId='" + videoCodeId + '\'' +
                ", dialogCodeId='" + dialogCodeId + '\'' +
                ", bannerCodeId='" + bannerCodeId + '\'' +
                ", feedCodeId='" + feedCodeId + '\'' +
                ", bannerCodeId_600x150='" + bannerCodeId_600x150 + '\'' +
                ", adDisable=" + adDisable +
                ", isShowSplashAd=" + isShowSplashAd +
                ", huawei=" + huawei +
                ", vivo=" + vivo +
                ", xiaomi=" + xiaomi +
                ", oppo=" + oppo +
                ", three=" + three +
                ", tencent=" + tencent +
                ", baidu=" + baidu +
                ", honor=" + honor +
                ", status=" + status +
                ", showCaptcha=" + showCaptcha +
                '}';
    }
}
