/*
 * Gathers the hybrid settings block into one object, mapping each snake_case JSON key onto a
 * nested config type or flag.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Key white_config fills blockList; seclinkEnable defaults to true, every nested config to null.
 */
data class HybridConfig(
  @SerializedName("gecko_config")
  val geckoConfig: HybridGeckoConfig? = null,
  @SerializedName("white_config")
  val blockList: HybridWhiteListConfig? = null,
  @SerializedName("forest_config")
  val forestConfig: ForestConfig? = null,
  @SerializedName("scc_config")
  val tutorSccConfig: TutorSccConfig? = null,
  @SerializedName("adblock_config")
  val tutorAdBlockConfig: TutorAdBlockConfig? = null,
  @SerializedName("seclink_enable")
  val seclinkEnable: Boolean? = true,
  @SerializedName("schema_config_android")
  val schemaConfig: TutorParamConfig? = null,
  @SerializedName("argus_config")
  val argusConfig: ArgusConfig? = null
)
