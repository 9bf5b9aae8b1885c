/*
 * Describes one node of a tag tree whose children are the same type, so nested JSON objects map
 * onto it recursively.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only label and value must be supplied; the icon, both display-tag lists and children default to
 * null.
 */
data class MaterialTagNode(
    @SerializedName("label") var label: String,
    @SerializedName("value") var value: String,
    // 标签icon
    @SerializedName("icon_url") var iconUrl: String? = null,
    // 最小化展示的标签
    @SerializedName("min_display_tags") var minDisplayTags: List<String>? = null,
    // 中等长度展示的标签
    @SerializedName("medium_display_tags") var mediumDisplayTags: List<String>? = null,
    @SerializedName("children") var children: List<MaterialTagNode>? = null
) : Serializable
