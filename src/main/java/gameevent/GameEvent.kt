/*
 * Each value is itself an Action with no result, so a runtime can perform it directly.
 */
package gameevent

import com.tencent.qqmini.sdk.launcher.core.action.Action

/**
 * Events the host hands to the running game.
 */
enum class GameEvent : Action<Unit> {
    YUN_GAME_EXIT,
}
