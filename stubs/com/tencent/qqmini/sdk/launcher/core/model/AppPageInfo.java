/* Stand-in for the QQ mini-game SDK's page size record (AppPageInfo) and its Builder. */
package com.tencent.qqmini.sdk.launcher.core.model;

public class AppPageInfo {
    public int surfaceViewWidth;
    public int surfaceViewHeight;

    public static class Builder {
        private final AppPageInfo info = new AppPageInfo();

        public Builder setSurfaceViewWidth(int width) {
            info.surfaceViewWidth = width;
            return this;
        }

        public Builder setSurfaceViewHeight(int height) {
            info.surfaceViewHeight = height;
            return this;
        }

        public AppPageInfo build() {
            return info;
        }
    }
}
