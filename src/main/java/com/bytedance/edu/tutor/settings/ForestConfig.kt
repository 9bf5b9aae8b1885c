/*
 * Carries the patterns from the forest_patterns field as a set, null by default.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class ForestConfig(
  @SerializedName("forest_patterns")
  val forestPatterns: Set<String>? = null
)
