/*
 * Holds one correction result decoded by Gson, with each property bound to a snake_case JSON key
 * through SerializedName, and Serializable so it can be passed as a Java-serialized value.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves that
 * property null.
 */
data class Correction(
    @SerializedName("trace_id")
    var traceId: String? = null,
    @SerializedName("items")
    var items: List<ItemMetaInfo>? = null,
    @SerializedName("pages")
    var pages: List<PageInfo>? = null,
    @SerializedName("subject")
    var subject: Int? = null,
    @SerializedName("biz_code")
    var bizCode: Long? = null,
    @SerializedName("ocr_info")
    var ocrInfo: String? = null,
    @SerializedName("department")
    var department: Int? = null,
    @SerializedName("search_context")
    var searchContext: SearchContext? = null,
    @SerializedName("anchor_info")
    var anchorInfo: AnchorInfo? = null,
    @SerializedName("contain_item")
    var containItem: Boolean? = null,
    @SerializedName("ocr_text")
    var ocrText: String? = null,
    @SerializedName("plain_text")
    var plainText: String? = null
) : Serializable
