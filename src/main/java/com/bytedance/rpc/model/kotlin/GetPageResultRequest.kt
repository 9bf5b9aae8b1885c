/*
 * Sends a list of page entries to request their results, plus an optional string map of extras.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPageResultRequest(@SerializedName("page_info_list")
                                var pageInfoList: List<ErasePageInfo>,
                                @SerializedName("extra")
                                var extra: MutableMap<String, String>? = null) : Serializable
