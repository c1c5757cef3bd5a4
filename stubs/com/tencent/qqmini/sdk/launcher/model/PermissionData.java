/* Stand-in for the QQ mini-game SDK's permission entry with its pop-up (PermissionData). */
package com.tencent.qqmini.sdk.launcher.model;

public class PermissionData {
    private final Permission permission;
    private final SettingPop pop;

    public PermissionData(Permission permission, SettingPop pop) {
        this.permission = permission;
        this.pop = pop;
    }

    public Permission getPermission() {
        return permission;
    }

    public SettingPop getPop() {
        return pop;
    }
}
