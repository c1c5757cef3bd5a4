/* Stand-in for the QQ mini-game SDK's user-privacy agreement answer (UserPrivacyAgreement). */
package com.tencent.qqmini.sdk.launcher.model;

import java.util.List;

public class UserPrivacyAgreement {
    private final List<PermissionData> permissionData;
    private final long interval;

    public UserPrivacyAgreement(List<PermissionData> permissionData, long interval) {
        this.permissionData = permissionData;
        this.interval = interval;
    }

    public List<PermissionData> getPermissionData() {
        return permissionData;
    }

    public long getInterval() {
        return interval;
    }
}
