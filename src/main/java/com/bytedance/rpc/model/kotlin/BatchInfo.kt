/*
 * Gson-mapped record pairing a list of devices with a single message.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchInfo (
  @SerializedName("Devices")
  var devices : List<Device>,
  @SerializedName("Message")
  var message : MessageInfo
) : Serializable
