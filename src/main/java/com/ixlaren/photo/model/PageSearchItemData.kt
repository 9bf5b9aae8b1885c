/*
 * Gson model of a search page's default AI mode and hint text.
 */
package com.ixlaren.photo.model

import com.google.gson.annotations.SerializedName

data class PageSearchItemData(
    @SerializedName("default_ai_mode")
    val defaultAiMode: Int,
    @SerializedName("page_hint")
    val pageHint: String,
)
