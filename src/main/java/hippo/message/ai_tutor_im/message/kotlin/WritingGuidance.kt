/*
 * Holds the flags and an optional data string for one writing-guidance state; @SerializedName maps
 * each property to its snake_case JSON key for Gson, and Serializable allows Java serialization.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The six Boolean flags have no defaults, so Kotlin callers must pass every one; only data may be
 * omitted and stays null.
 */
data class WritingGuidance(
    @SerializedName("ocr_required")
    var ocrRequired: Boolean,
    @SerializedName("is_guide")
    var isGuide: Boolean,
    @SerializedName("is_error_cover")
    var isErrorCover: Boolean,
    @SerializedName("topic_input_completed")
    var topicInputCompleted: Boolean,
    @SerializedName("topic_asked")
    var topicAsked: Boolean,
    // 是否是cqc拒绝
    @SerializedName("is_cqc_reject")
    var isCqcReject: Boolean,
    // 数据
    @SerializedName("data")
    var data: String? = null
) : Serializable
