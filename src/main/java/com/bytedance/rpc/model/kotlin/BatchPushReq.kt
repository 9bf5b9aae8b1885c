/*
 * Gson-mapped request carrying a list of batch extras plus integer service and method codes.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchPushReq (
  @SerializedName("BatchExtras")
  var batchExtras : List<BatchExtra>,
  @SerializedName("Service")
  var service : Int,
  @SerializedName("Method")
  var method : Int
) : Serializable
