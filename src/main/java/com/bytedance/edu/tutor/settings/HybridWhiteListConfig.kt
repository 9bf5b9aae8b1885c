/*
 * Web and Lynx host lists mapped from JSON; a missing key keeps the empty-list default, while an
 * explicit null stays null.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class HybridWhiteListConfig(
    @SerializedName("white_host_list")
    val webWhiteHostList: List<String>? = emptyList(),
    @SerializedName("lynx_white_host_list")
    val lynxWhiteHostList: List<String>? = emptyList()
)
