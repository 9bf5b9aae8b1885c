/*
 * Serializable, Gson-mapped description of one book page, whose JSON keys are PascalCase, unlike
 * the other models, so each SerializedName value must match that case exactly.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageInfo(

        @SerializedName("PageId")
        var pageId: Long,

        @SerializedName("BookId")
        var bookId: Long,

        @SerializedName("PageUrl")
        var pageUrl: String,

        @SerializedName("ImgPageBox")
        var imgPageBox: String? = null,

        @SerializedName("Subject")
        var subject: Int? = null,

        @SerializedName("ScoreMap")
        var scoreMap: Map<String, Double>? = null) : Serializable
