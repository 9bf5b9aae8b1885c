/*
 * Gson-mapped, Serializable record of one slice (id, title, content and MaterialType); displayCode
 * is the only nullable field and its constructor default is null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CQCReviewDetail(
        @SerializedName("slice_id")
        var sliceId: Long,
        @SerializedName("title")
        var title: String,
        @SerializedName("content")
        var content: String,
        @SerializedName("material_type")
        var materialType: MaterialType,
        @SerializedName("display_code")
        var displayCode: String? = null
) : Serializable
