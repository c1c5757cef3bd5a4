/*
 * Stand-in for the mini-game SDK's own WnsConfigProxy, the remote switches: it answers from the
 * switches it holds (setToggle) and the apps whose user agreement is to be checked
 * (checkUserAgreementOf); everything is off until set.
 */
package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WnsConfig implements WnsConfigProxy {
    private final Map<String, Boolean> toggles = new ConcurrentHashMap<>();
    private final Set<String> userAgreementApps = ConcurrentHashMap.newKeySet();

    public void setToggle(String key, boolean on) {
        toggles.put(key, on);
    }

    public void checkUserAgreementOf(String appId) {
        userAgreementApps.add(appId);
    }

    @Override
    public boolean needCheckUserAgreement(String appId) {
        return appId != null && userAgreementApps.contains(appId);
    }

    @Override
    public boolean getToggleEnableStatus(String key, boolean defaultValue) {
        return toggles.getOrDefault(key, defaultValue);
    }
}
