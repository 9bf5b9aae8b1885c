/*
 * Summary record of one erase: its ID, cover image, creation time and page count, all non-null and
 * Gson-mapped to snake_case keys.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EraseInfo(
    /** 消除id */
    @SerializedName("erase_id")
    var eraseId: Long,
    /** 封面图 */
    @SerializedName("cover_img")
    var coverImg: Image,
    /** 创建时间 */
    @SerializedName("create_time")
    var createTime: Long,
    /** 待切图的页数 */
    @SerializedName("page_num")
    var pageNum: Long,
) : Serializable
