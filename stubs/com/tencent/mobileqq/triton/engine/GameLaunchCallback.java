/* Stand-in for the Triton engine's launch callback (GameLaunchCallback). */
package com.tencent.mobileqq.triton.engine;

import com.tencent.mobileqq.triton.statistic.FirstFrameStatistic;

public interface GameLaunchCallback {
    void onFirstFrame(FirstFrameStatistic statistic);
}
