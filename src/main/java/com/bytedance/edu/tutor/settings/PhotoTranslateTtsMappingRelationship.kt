package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * 原始文本和替换描述关系
 * */
data class PhotoTranslateTtsMappingRelationship (
    // 原始文本
    @SerializedName("original_text")
    val originalText : String = "",
    // 替换描述
    @SerializedName("new_text")
    val newText : String = ""
)
