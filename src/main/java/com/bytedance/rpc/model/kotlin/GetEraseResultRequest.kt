/*
 * Requests the result of one erase by its id, with an optional string map of extras.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEraseResultRequest(@SerializedName("erase_id")
                                 var eraseId: Long,
                                 @SerializedName("extra")
                                 var extra: MutableMap<String, String>? = null) : Serializable
