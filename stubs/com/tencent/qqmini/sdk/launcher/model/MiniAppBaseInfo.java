/* Stand-in for the QQ mini-game SDK's base app record (MiniAppBaseInfo): id, name, icon. */
package com.tencent.qqmini.sdk.launcher.model;

public class MiniAppBaseInfo {
    public String appId;
    public String name;
    public String iconUrl;
}
