/*
 * Holds integer label ids at two levels plus free-text feedback. The label lists are mutable, so
 * callers can change them in place.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackDetail(
    @SerializedName("level_one_label") var levelOneLabel: MutableList<Int>,
    @SerializedName("level_two_label") var levelTwoLabel: MutableList<Int>,
    @SerializedName("custom_feedback") var customFeedback: String,
) : Serializable
