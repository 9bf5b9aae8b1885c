/*
 * Gson model for the gecko_config section. Every parameter has a default, so Kotlin also emits a
 * no-argument constructor, and a key missing from the JSON keeps its default; an explicit JSON
 * null still overrides it.
 */
package com.edu.tutor.business.hybrid

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

data class HybridGeckoConfig(
    @SerializedName("gecko_access_key") val geckoAccessKey: String? = "",
    @SerializedName("gecko_sync_group_name") val geckoSyncGroupNames: List<String>? = emptyList(),
    @SerializedName("gecko_async_group_name") val geckoAsyncGroupNames: List<String>? = emptyList(),
    @SerializedName("gecko_update_interval") val geckoUpdateInterval: Long? = TimeUnit.MINUTES.toMillis(20),
    @SerializedName("prefetch_gecko_channels") val prefetchPaths: List<String>? = emptyList<String>().toMutableList(),
    @SerializedName("ak_to_prefix_list") val akprefixList: List<String>? = emptyList<String>().toMutableList(),
    @SerializedName("default_prefix_to_ak") val defaultPrefixaks: Map<String, String>? = mutableMapOf<String, String>(),
)
