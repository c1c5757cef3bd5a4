package game.torlaza

/**
 * Holds the two URLs a cover needs; neither may be null.
 */
data class CoverConfig(
    val coverUrl: String,
    val jumpGuildUrl: String,
)
