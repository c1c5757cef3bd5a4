/* Stand-in for the GDT ads SDK's GlobalSetting: keeps the privacy flags the app passes; no ads run. */
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> settings) {
        agreeReadPrivacyInfo.putAll(settings);
    }
}
