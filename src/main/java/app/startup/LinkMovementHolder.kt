/*
 * The getter fetches LinkMovementMethod's shared instance on each access, so every text view gets
 * the same object; Java calls it as LinkMovementHolder.getInstance().
 */
package app.startup

import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

/**
 * The movement method that lets taps reach the clickable spans of a text view.
 */
object LinkMovementHolder {
    @JvmStatic
    val instance: MovementMethod
        get() = LinkMovementMethod.getInstance()
}
