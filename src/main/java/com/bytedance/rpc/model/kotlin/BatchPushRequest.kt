/*
 * Gson-mapped push request holding product and app IDs, service and method codes, and a list of
 * batch infos.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first five properties are required; the five filter and flag properties default to null, and
 * Gson leaves null fields out of serialized JSON unless it is configured otherwise.
 */
data class BatchPushRequest (
  @SerializedName("ProductID")
  var productID : Int,
  @SerializedName("AppID")
  var appID : Int,
  @SerializedName("Service")
  var service : Int,
  @SerializedName("Method")
  var method : Int,
  @SerializedName("BatchInfos")
  var batchInfos : List<BatchInfo>,
  @SerializedName("VersionFilter")
  var versionFilter : ClientVersionFilter? = null,
  @SerializedName("PlatformFilter")
  var platformFilter : DevicePlatformFilter? = null,
  @SerializedName("TagFilter")
  var tagFilter : TagFilter? = null,
  @SerializedName("AllIDC")
  var allIDC : Boolean? = null,
  @SerializedName("PushOnlyByDeviceCode")
  var pushOnlyByDeviceCode : PushOnlyByDeviceIDCtl? = null
) : Serializable
