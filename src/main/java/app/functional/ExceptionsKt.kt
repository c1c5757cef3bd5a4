/*
 * Attaches a suppressed exception through the platform layer, ignoring self-suppression.
 */
package app.functional

import app.platform.PlatformSupport

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        PlatformSupport.instance.addSuppressed(this, exception)
    }
}
