/*
 * Maps one study record from snake_case JSON keys via Gson, nesting a StyleInfo for presentation.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so Kotlin also emits a no-argument constructor, and any field
 * absent from the JSON stays null.
 */
data class StudyRecordItem(
    @SerializedName(value = "record_id")
    var recordId: Long? = null,

    @SerializedName(value = "record_type")
    var recordType: StudyRecordTypeV2? = null,

    @SerializedName(value = "schema")
    var schema: String? = null,

    @SerializedName(value = "title")
    var title: String? = null,

    @SerializedName(value = "content")
    var content: String? = null,

    @SerializedName(value = "image_url")
    var imageUrl: String? = null,

    @SerializedName(value = "extra")
    var extra: String? = null,

    @SerializedName(value = "create_time")
    var createTime: Long? = null,

    @SerializedName(value = "style_info")
    var styleInfo: StyleInfo? = null
) : Serializable
