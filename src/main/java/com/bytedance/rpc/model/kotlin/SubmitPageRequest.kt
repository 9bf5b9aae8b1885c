/*
 * Request body with a required page_info and an optional extra string map, null unless given.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitPageRequest(
    @SerializedName(value = "page_info")
    var pageInfo: ErasePageInfo,

    @SerializedName(value = "extra")
    var extra: Map<String, String>? = null
) : Serializable
