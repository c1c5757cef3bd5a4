/*
 * Game fields sent with startTorlaZa; callbackId is -1 until a start assigns one.
 */
package game.torlaza

data class TorlaZaInfo(
    var gameId: String? = null,
    var gameName: String? = null,
    var gameData: String? = null,
) {
    var callbackId = -1
}
