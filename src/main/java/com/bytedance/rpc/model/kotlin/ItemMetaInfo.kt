/*
 * Holds one item's metadata as a Serializable data class whose properties Gson maps to snake_case
 * JSON keys via @SerializedName, nesting ItemDetail, BoxInfo, SolveItem and Correct values.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * boxInfos and ocrInfo have no default and are non-nullable, so Kotlin callers must pass both;
 * every other property defaults to null, which stands for an absent key.
 */
data class ItemMetaInfo(
        @SerializedName("similar_items")
        var similarItems: List<ItemDetail>? = null,
        @SerializedName("box_infos")
        var boxInfos: List<BoxInfo>,
        @SerializedName("is_item_search")
        var isItemSearch: Boolean? = null,
        @SerializedName("ocr_info")
        var ocrInfo: String,
        @SerializedName("subject")
        var subject: Int? = null,
        @SerializedName("is_origin")
        var isOrigin: Boolean? = null,
        @SerializedName("meta_info")
        var metaInfo: ItemDetail? = null,
        @SerializedName("solve_items")
        var solveItems: List<SolveItem>? = null,
        @SerializedName("is_primary")
        var isPrimary: Boolean? = null,
        @SerializedName("ocr_text")
        var ocrText: String? = null,
        @SerializedName("plain_text")
        var plainText: String? = null,
        @SerializedName("correct")
        var correct: Correct? = null,
        @SerializedName("in_wrong_book")
        var inWrongBook: Boolean? = null) : Serializable
