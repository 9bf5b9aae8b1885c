/*
 * Carries an erase-creation reply. Gson maps the snake_case JSON keys onto three properties: the
 * erase info, the per-page erase info list and the status info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateEraseResponse (
    @SerializedName("erase_info")
    var eraseInfo: EraseInfo,
    @SerializedName("page_info_list")
    var pageInfoList: List<ErasePageInfo>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
