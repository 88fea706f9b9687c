/*
 * Stand-in for the Pangle (CSJ) ad SDK's CSJAdError, written for this app: not the real SDK.
 * The error code and message an ad load fails with.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    /** The code the stand-in answers every ad load with: no ad to fill. */
    public static final int CODE_NO_AD = 20001;

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CSJAdError{code=" + code + ", msg=" + msg + "}";
    }
}
