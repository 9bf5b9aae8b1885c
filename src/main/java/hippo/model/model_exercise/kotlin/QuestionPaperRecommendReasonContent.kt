package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 试卷推荐理由
 */
data class QuestionPaperRecommendReasonContent(
    @SerializedName("recommend_reason")
    var recommendReason: String? = null
) : Serializable
