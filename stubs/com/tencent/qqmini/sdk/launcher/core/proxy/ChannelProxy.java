/* Stand-in for the QQ mini-game SDK's server channel proxy (ChannelProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.model.Permission;

import java.util.List;

public interface ChannelProxy {
    void getAppInfoById(String appId, String entryPath, String envVersion, AsyncResult result);

    void getAppInfoByLink(String link, int linkType, AsyncResult result);

    void queryUserPrivacyAgreement(AsyncResult result);

    void updateUserPrivacyAgreement(List<Permission> permissions, AsyncResult result);

    void queryMiniGameUserAgreement(String appId, AsyncResult result);

    void signMiniGameUserAgreement(String appId, String version, AsyncResult result);

    void setActivity(Activity activity);
}
