package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * 搜索重构版本号
 */
data class SearchV2RefactorData(
    @SerializedName("refactor_version")
    val refactorVersion: Int? = 1,
)
