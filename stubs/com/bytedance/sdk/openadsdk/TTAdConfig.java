/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdConfig, written for this app: not the real SDK.
 * Takes the app id and name given to TTAdSdk.init; the stand-in needs neither.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
