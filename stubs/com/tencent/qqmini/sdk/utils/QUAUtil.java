/* Stand-in for the QQ mini-game SDK's runtime info (QUAUtil): whether the process runs 64-bit. */
package com.tencent.qqmini.sdk.utils;

import android.os.Process;

public class QUAUtil {
    public static boolean isArm64Runtime() {
        return Process.is64Bit();
    }
}
