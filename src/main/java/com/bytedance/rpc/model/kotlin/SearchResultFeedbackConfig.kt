package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索结果的反馈配置
 *
 * @property feedbackType 反馈类型
 * @property labelConfig 反馈标签配置
 */
data class SearchResultFeedbackConfig(
    @SerializedName("feedback_type")
    var feedbackType: FeedbackType,
    @SerializedName("label_config")
    var labelConfig: Map<LabelKind, List<FeedbackLabel>>
) : Serializable
