/*
 * Exposes one nullable, read-only property, so callers must handle null.
 */
package game.torlaza

/**
 * Gives the capsule menu's position as a JSON object string, or null when there is none.
 */
interface MenuPositionSource {
    val position: String?
}
