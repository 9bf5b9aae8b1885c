/*
 * Returns one erase record, its per-page entries and a status block, read from JSON by Gson key
 * names.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson sets these fields by reflection, which bypasses Kotlin's null checks.
 */
data class GetEraseResultResponse(@SerializedName("erase_info")
                                  var eraseInfo: EraseInfo,
                                  @SerializedName("page_info_list")
                                  var pageInfoList: List<ErasePageInfo>,
                                  @SerializedName("status_info")
                                  var statusInfo: StatusInfo) : Serializable
