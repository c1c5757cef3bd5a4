package gameevent

/**
 * Events the host hands to the running game.
 */
enum class GameEvent {
    YUN_GAME_EXIT,
}
