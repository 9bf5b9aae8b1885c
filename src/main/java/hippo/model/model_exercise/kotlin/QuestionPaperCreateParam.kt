package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 创建试卷-请求参数
 */
data class QuestionPaperCreateParam(
    @SerializedName("detection_ids")
    var detectionIds: List<Long>,

    @SerializedName("origin_questions")
    var originQuestions: List<SearchContent>,

    @SerializedName("scene_type")
    var sceneType: QuestionPaperSceneType? = null,

    @SerializedName("wrong_book_review_param")
    var wrongBookReviewParam: WrongBookReviewParam? = null
) : Serializable
