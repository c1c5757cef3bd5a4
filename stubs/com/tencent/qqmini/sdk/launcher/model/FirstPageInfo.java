/* Stand-in for the QQ mini-game SDK's first-page record (FirstPageInfo). */
package com.tencent.qqmini.sdk.launcher.model;

public class FirstPageInfo {
    public String pagePath;
}
