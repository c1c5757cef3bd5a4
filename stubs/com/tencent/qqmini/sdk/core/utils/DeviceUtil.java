/* Stand-in for the QQ mini-game SDK's device helper (DeviceUtil); there is no benchmark table, so the level is unknown (-1). */
package com.tencent.qqmini.sdk.core.utils;

public class DeviceUtil {
    public static int getDeviceBenchmarkLevel() {
        return -1;
    }
}
