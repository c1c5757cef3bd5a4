/* Stand-in for the Bonree APM agent's application start hooks: each hook records nothing. */
package com.bonree.sdk.agent.engine.external;

import android.app.Application;
import android.content.Context;

public class AppStateInfo {
    public static void attachBaseContextBegin(Application application, Context base) {
    }

    public static void attachBaseContextEnd() {
    }

    public static void onCreateAppBegin(String name) {
    }

    public static void onCreateAppEnd(String name) {
    }
}
