/*
 * Stand-in for the QQ mini-game SDK's entry point (MiniSDK): init only, which the app calls once
 * consent is given. The mini-game issue completes it.
 */
package com.tencent.qqmini.sdk;

import android.content.Context;

public class MiniSDK {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
