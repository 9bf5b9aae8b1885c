/*
 * Holds one content slice, its codes and lengths, and optional homework and content type, under
 * snake_case JSON keys via Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only the last three properties default to null, so Kotlin callers may leave them out.
 */
data class SliceData(
    @SerializedName("display_code")
    var displayCode: String,
    @SerializedName("identity_code")
    var identityCode: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("total_length")
    var totalLength: Int,
    @SerializedName("module_end_len")
    var moduleEndLen: Int,
    @SerializedName("modify_required")
    var modifyRequired: Boolean? = null,
    @SerializedName("homework")
    var homework: SliceHomework? = null,
    @SerializedName("content_type")
    var contentType: ContentType? = null
) : Serializable {
}
