/* Stand-in for the Triton engine's screenshot callback (ScreenShotCallback). */
package com.tencent.mobileqq.triton.engine;

public interface ScreenShotCallback {
    void onGetScreenShot(Object screenShot);
}
