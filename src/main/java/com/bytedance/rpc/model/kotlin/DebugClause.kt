/*
 * Gson maps the snake_case JSON keys onto these fields, and any absent key leaves its field null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class DebugClause(
  @SerializedName("enable_debug") var enableDebug: Boolean? = null,
  @SerializedName("debug_info") var debugInfo: String? = null,
  @SerializedName("debug_level") var debugLevel: Int? = null
)
