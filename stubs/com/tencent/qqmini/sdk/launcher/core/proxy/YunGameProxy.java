/* Stand-in for the QQ mini-game SDK's cloud-game proxy (YunGameProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

public interface YunGameProxy {
    void init();
}
