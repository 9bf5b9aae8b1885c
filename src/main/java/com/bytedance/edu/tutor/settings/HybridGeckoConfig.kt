/*
 * Describes gecko settings read from JSON: access key, sync and async group names, update
 * interval, and prefix and key lookups.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep empty defaults, or 1200000L for the interval; an explicit JSON null still gives
 * null.
 */
data class HybridGeckoConfig(
  @SerializedName("gecko_access_key")
  val geckoAccessKey: String? = "",
  @SerializedName("gecko_sync_group_name")
  val geckoSyncGroupNames: List<String>? = emptyList(),
  @SerializedName("gecko_async_group_name")
  val geckoAsyncGroupNames: List<String>? = emptyList(),
  @SerializedName("gecko_update_interval")
  val geckoUpdateInterval: Long? = 1200000L,
  @SerializedName("prefetch_gecko_channels")
  val prefetchPaths: List<String>? = ArrayList(),
  @SerializedName("ak_to_prefix_list")
  val akprefixList: List<String>? = ArrayList(),
  @SerializedName("default_prefix_to_ak")
  val defaultPrefixaks: Map<String, String>? = mutableMapOf()
)
