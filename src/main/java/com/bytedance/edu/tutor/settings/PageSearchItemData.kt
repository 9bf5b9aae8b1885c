/*
 * Holds a page's default AI mode number and hint text, read by Gson.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PageSearchItemData(
    @SerializedName("default_ai_mode")
    val defaultAiMode: Int,
    @SerializedName("page_hint")
    val pageHint: String
)
