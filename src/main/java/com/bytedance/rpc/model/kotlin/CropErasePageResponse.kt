/*
 * Holds the reply to a crop-and-erase page call: one result per string key, plus status, mapped by
 * Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CropErasePageResponse(
    /**
     * 页面裁切后擦除结果
     */
    @SerializedName("uuid_result_map")
    var uuidResultMap: Map<String, CropEraseItemResult>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
