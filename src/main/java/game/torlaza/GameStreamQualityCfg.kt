/*
 * Stream quality option; TorlaZaPage.filterConfig reads only pName to pick the plugin's resolution
 * type.
 */
package game.torlaza

data class GameStreamQualityCfg(
    var pId: Int = 0,
    var pBandwidthMax: Int = 0,
    var pBandwidthMin: Int = 0,
    var pIsDefault: Boolean = false,
    var pName: String? = null,
    var pFps: Int = 0,
    var pResWidth: Int = 0,
    var pResHeight: Int = 0,
    var pForVip: Boolean = false,
    var pVideoCodec: String? = null,
    var superResolutionType: Int = 0,
)
