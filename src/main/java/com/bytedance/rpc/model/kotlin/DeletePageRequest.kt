/*
 * Gson-mapped request naming the pages to delete; extra defaults to null, which Gson's default
 * settings leave out of the JSON.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeletePageRequest(
    /**
     * 删除Page请求的Page信息
     */
    @SerializedName("page_info_list")
    var pageInfoList: List<ErasePageInfo>,
    @SerializedName("extra")
    var extra: Map<String, String>? = null,
) : Serializable
