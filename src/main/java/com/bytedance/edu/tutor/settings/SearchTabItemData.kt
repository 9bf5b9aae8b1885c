package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * 搜索tab数据
 */
data class SearchTabItemData(
    // tab 文案
    @SerializedName("title")
    val tabName : String,
    // 中央提示文本
    @SerializedName("hint")
    val tabCenterHint : String,
    // 压缩比例
    @SerializedName("compress_ratio")
    val tabCompressRatio: Int,
    // tab类型
    @SerializedName("tab_type")
    val tabType: Int,
    // 压缩尺寸
    @SerializedName("compress_size")
    val tabCompressSize: Int = 720,
)
