/* Stand-in for the Triton engine's first-frame timing record (FirstFrameStatistic). */
package com.tencent.mobileqq.triton.statistic;

public class FirstFrameStatistic {
    public final long launchTimeMs;
    public final long renderTimeMs;

    public FirstFrameStatistic(long launchTimeMs, long renderTimeMs) {
        this.launchTimeMs = launchTimeMs;
        this.renderTimeMs = renderTimeMs;
    }
}
