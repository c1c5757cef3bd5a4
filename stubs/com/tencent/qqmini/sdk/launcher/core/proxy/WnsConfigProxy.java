/* Stand-in for the QQ mini-game SDK's remote-switch proxy (WnsConfigProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

public interface WnsConfigProxy {
    boolean needCheckUserAgreement(String appId);

    boolean getToggleEnableStatus(String key, boolean defaultValue);
}
