/*
 * Links a UUID string to one MessageInfo under the Gson keys UUID and Message.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchExtra(
    @SerializedName("UUID")
    var uUID: String,
    @SerializedName("Message")
    var message: MessageInfo
) : Serializable
