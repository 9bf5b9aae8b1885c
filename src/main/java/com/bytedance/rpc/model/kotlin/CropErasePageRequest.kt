/*
 * Request listing crop-erase items. Extra is an optional string map that defaults to null, and
 * Gson leaves a null field out of its output unless null serialization is enabled.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CropErasePageRequest (
    @SerializedName("crop_erase_page_info_list")
    var cropErasePageInfoList: List<CropEraseItemInfo>,
    @SerializedName("extra")
    var extra: Map<String, String>? = null

) : Serializable
