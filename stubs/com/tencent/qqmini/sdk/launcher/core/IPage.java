/* Stand-in for the QQ mini-game SDK's page of a running app (IPage). */
package com.tencent.qqmini.sdk.launcher.core;

public interface IPage {
    String getPageOrientation();
}
