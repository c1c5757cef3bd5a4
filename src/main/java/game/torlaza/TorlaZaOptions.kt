package game.torlaza

/**
 * coverConfig may be null; gameInfo is mutated when a game starts.
 */
data class TorlaZaOptions(
    val gameInfo: TorlaZaInfo,
    val coverConfig: CoverConfig?,
) {
    companion object
}
