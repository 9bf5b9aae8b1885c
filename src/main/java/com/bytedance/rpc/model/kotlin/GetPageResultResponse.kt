/*
 * Returns a list of page entries and a status block, and the entry type is the same one the page
 * request sends.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPageResultResponse(@SerializedName("page_info_list")
                                 var pageInfoList: List<ErasePageInfo>,
                                 @SerializedName("status_info")
                                 var statusInfo: StatusInfo) : Serializable
