/*
 * Gson-mapped wrapper for a question paper's recommend-reason content and scene type; both default
 * to null, so an empty JSON object gives an instance with neither set.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

data class QuestionPaperContent(
        @SerializedName("question_paper_recommend_reason_content")
        var questionPaperRecommendReasonContent: QuestionPaperRecommendReasonContent? = null,
        //试卷场景类型
        @SerializedName("scene_type")
        var sceneType: QuestionPaperSceneType? = null
) : java.io.Serializable{
        override fun toString(): String {
                return "QuestionPaperContent(questionPaperRecommendReasonContent=$questionPaperRecommendReasonContent, sceneType=$sceneType)"
        }
}
