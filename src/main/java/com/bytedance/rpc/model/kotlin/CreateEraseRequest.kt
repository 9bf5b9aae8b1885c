/*
 * Request body for an erase on one page, with optional string key-value extras.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateEraseRequest(
    @SerializedName("page_num")
    var pageNum: Long,
    @SerializedName("extra")
    var extra: Map<String, String>? = null
) : Serializable
