/*
 * Stand-in for an obfuscated game-launch hook of the QQ mini-game SDK (qm_n.c_2), told the app info
 * once a game has launched (k().f(info)). The SDK's reporting behind it is not rebuilt.
 */
package qm_m.qm_a.qm_b.qm_c.qm_n;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 k() {
        return INSTANCE;
    }

    public void f(MiniAppInfo info) {
    }
}
