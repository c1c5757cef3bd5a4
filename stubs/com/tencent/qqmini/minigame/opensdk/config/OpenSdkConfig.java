/*
 * Stand-in for the mini-game SDK's open-SDK sign-in settings (OpenSdkConfig) and its Builder.
 * WeChat or QQ OAuth counts as on when its app id is given.
 */
package com.tencent.qqmini.minigame.opensdk.config;

import android.content.Context;
import android.text.TextUtils;

public class OpenSdkConfig {
    private final boolean useOauth;
    private final String qqOpenAppId;
    private final String wxOpenAppId;

    private OpenSdkConfig(Builder builder) {
        this.useOauth = builder.useOauth;
        this.qqOpenAppId = builder.qqOpenAppId;
        this.wxOpenAppId = builder.wxOpenAppId;
    }

    public boolean isUseOauth() {
        return useOauth;
    }

    public boolean isWxOauth() {
        return !TextUtils.isEmpty(wxOpenAppId);
    }

    public boolean isQqOauth() {
        return !TextUtils.isEmpty(qqOpenAppId);
    }

    public String getWxOpenAppId() {
        return wxOpenAppId;
    }

    public String getQqOpenAppId() {
        return qqOpenAppId;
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
