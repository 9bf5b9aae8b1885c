/*
 * Gson model for the forest_config section, a nullable set of pattern strings.
 */
package com.edu.tutor.business.hybrid

import com.google.gson.annotations.SerializedName

data class ForestConfig(
    @SerializedName("forest_patterns") val forestPatterns: Set<String>? = null
)
