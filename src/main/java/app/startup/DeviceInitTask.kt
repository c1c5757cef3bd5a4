/*
 * Fills DeviceCache's notch height and benchmark level once, reading them through an activity held
 * weakly. If the activity is gone, nothing runs.
 */
package app.startup

import android.app.Activity
import com.tencent.qqmini.sdk.core.utils.DeviceUtil
import com.tencent.qqmini.sdk.utils.ImmersiveUtils
import java.lang.ref.WeakReference

/**
 * 初始化一些设备相关的数据
 */
class DeviceInitTask(private val activityRef: WeakReference<Activity?>) :
    Runnable {
    override fun run() {
        val activity = activityRef.get()
        if (activity != null) {
            val notchHeight: Int = DeviceCache.mNotchHeight
            // -1 means not yet computed, so a later run skips values already cached.
            if (notchHeight == -1) {
                DeviceCache.mNotchHeight = ImmersiveUtils.getNotchHeight(activity, activity)
            }
            val benchmarkLevel: Int = DeviceCache.mBenchmarkLevel
            if (benchmarkLevel == -1) {
                DeviceCache.mBenchmarkLevel = DeviceUtil.getDeviceBenchmarkLevel()
            }
        }
    }
}
