/* Stand-in for the QQ mini-game SDK's permission pop-up texts (SettingPop). */
package com.tencent.qqmini.sdk.launcher.model;

import android.text.TextUtils;

public class SettingPop {
    private final String title;
    private final String text;

    public SettingPop(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean valid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text);
    }
}
