/*
 * Start options: the game fields for startTorlaZa plus an optional cover. The from function builds
 * them from the game's JSON request.
 */
package game.torlaza

import org.json.JSONObject

data class TorlaZaOptions(
    val gameInfo: TorlaZaInfo,
    @JvmField val coverConfig: CoverConfig?,
) {
    companion object {
        /** Reads the game's request: {gameId, gameName, gameData, coverConfig?: {coverUrl, jumpGuildUrl}}. */
        fun from(json: JSONObject): TorlaZaOptions {
            // An absent coverConfig object leaves coverConfig null rather than producing a cover
            // with empty fields.
            val cover = json.optJSONObject("coverConfig")
            return TorlaZaOptions(
                TorlaZaInfo(json.optString("gameId"), json.optString("gameName"), json.optString("gameData")),
                cover?.let { CoverConfig(it.optString("coverUrl"), it.optString("jumpGuildUrl")) })
        }
    }
}
