/*
 * Reports QQ as installed only when the package manager returns a launch intent for its package.
 */
package apps

import android.content.Context

/** Whether QQ (com.tencent.mobileqq) is installed: a second look, by its launch entry. */
object PackageChecker {
    fun isQqInstalled(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq") != null
}
