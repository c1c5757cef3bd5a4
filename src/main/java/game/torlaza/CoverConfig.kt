/*
 * Holds the cover image address and the guild jump address read from the start request.
 */
package game.torlaza

data class CoverConfig(
    @JvmField val coverUrl: String,
    @JvmField val jumpGuildUrl: String,
)
