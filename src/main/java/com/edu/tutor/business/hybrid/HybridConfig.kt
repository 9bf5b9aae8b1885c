/*
 * Gson root of the hybrid settings; each of its three sections stays null when the JSON leaves it
 * out.
 */
package com.edu.tutor.business.hybrid

import com.google.gson.annotations.SerializedName

data class HybridConfig(
    @SerializedName("gecko_config") val geckoConfig: HybridGeckoConfig? = null,
    @SerializedName("white_config") val blockList: HybridWhiteListConfig? = null,
    @SerializedName("forest_config") val forestConfig: ForestConfig? = null
)
