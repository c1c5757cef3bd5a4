/*
 * Passes the event straight to the runtime's performAction. GameEvent values are already Actions,
 * so no conversion is needed.
 */
package gamebridge

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime
import gameevent.GameEvent

/**
 * Hands host events to the game's runtime.
 */
object GameEventBridge {
    @JvmStatic
    fun dispatchEvent(runtime: BaseRuntime, event: GameEvent) {
        runtime.performAction(event)
    }
}
