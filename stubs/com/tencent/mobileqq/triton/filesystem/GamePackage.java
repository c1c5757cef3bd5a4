/* Stand-in for the Triton engine's game package (GamePackage) and its screen orientation. */
package com.tencent.mobileqq.triton.filesystem;

public interface GamePackage {
    Orientation getOrientation();

    enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
