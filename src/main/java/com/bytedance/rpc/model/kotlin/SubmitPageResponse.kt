/*
 * Pairs page data of type ErasePageInfo with a StatusInfo block, which Gson reads from the JSON
 * keys page_info and status_info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubmitPageResponse (
    @SerializedName("page_info")
    var pageInfo: ErasePageInfo,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
