/* Stand-in for the QQ mini-game SDK's activity-result listener (IActivityResultListener). */
package com.tencent.qqmini.sdk.launcher.shell;

import android.content.Intent;

public interface IActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
