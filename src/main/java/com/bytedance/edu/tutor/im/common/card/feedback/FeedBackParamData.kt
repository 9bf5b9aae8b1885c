/*
 * Carries feedback parameters as a Serializable object with fixed Gson field names.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import com.bytedance.edu.tutor.feedback.CommonLabel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedBackParamData(
    @SerializedName("title") var title: String,
    @SerializedName("nextLabels") var nextLabels: List<CommonLabel>? = null,
    @SerializedName("triggerReAnswer") var triggerReAnswer: Boolean = false,
    @SerializedName("topLabelId") var topLabelId: Int? = null,
    @SerializedName("needShowFeedBackTwice") var needShowFeedBackTwice: Boolean = false,
    @SerializedName("selectIds") var selectIds: List<Int>? = null,
    @SerializedName("input_str") var inputStr: String? = null)
    : Serializable
