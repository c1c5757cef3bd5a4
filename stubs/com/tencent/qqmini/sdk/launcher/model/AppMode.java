/* Stand-in for the QQ mini-game SDK's app-mode flags (AppMode). */
package com.tencent.qqmini.sdk.launcher.model;

public class AppMode {
    public boolean disableAddToMyApp;
    public boolean disableAddToMyFavor;
}
