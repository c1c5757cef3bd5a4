/* Stand-in for the mini-game SDK's open-SDK config: whether to use OAuth and the QQ and WeChat app ids. */
package com.tencent.qqmini.minigame.opensdk.config;

import android.content.Context;

public class OpenSdkConfig {
    private final boolean useOauth;
    private final String qqOpenAppId;
    private final String wxOpenAppId;

    private OpenSdkConfig(Builder builder) {
        useOauth = builder.useOauth;
        qqOpenAppId = builder.qqOpenAppId;
        wxOpenAppId = builder.wxOpenAppId;
    }

    public static class Builder {
        private boolean useOauth;
        private String qqOpenAppId;
        private String wxOpenAppId;

        public Builder setUseOauth(boolean useOauth) {
            this.useOauth = useOauth;
            return this;
        }

        public Builder setQqOpenAppId(String appId) {
            this.qqOpenAppId = appId;
            return this;
        }

        public Builder setWxOpenAppId(String appId) {
            this.wxOpenAppId = appId;
            return this;
        }

        public OpenSdkConfig build(Context context) {
            return new OpenSdkConfig(this);
        }
    }
}
