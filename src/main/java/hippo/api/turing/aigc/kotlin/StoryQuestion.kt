package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 故事问题
 */
data class StoryQuestion(
    @SerializedName("question_id")
    var questionId: String? = null,
    @SerializedName("content")
    var content: String? = null,
) : Serializable
