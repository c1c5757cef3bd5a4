/* Stand-in for the Triton game engine handle (TritonEngine); the engine is not rebuilt, the engine side implements it. */
package com.tencent.mobileqq.triton;

import com.tencent.mobileqq.triton.engine.ScreenShotCallback;

public interface TritonEngine {
    void takeScreenShot(ScreenShotCallback callback);
}
