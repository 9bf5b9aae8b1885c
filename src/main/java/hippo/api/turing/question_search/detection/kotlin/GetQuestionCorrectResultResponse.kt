/*
 * Returns the correction outcome for one detection: a list of per-piece correct results together
 * with its subject, department, detection image, result-page config and status info.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.question.kotlin.ResultPageConfig
import java.io.Serializable

/**
 * Every field is non-null in Kotlin and has no default, so each one must be passed to the
 * constructor.
 */
data class GetQuestionCorrectResultResponse(
    @SerializedName("correct_result")
    var correctResult: List<QuestionPieceCorrectResult>,
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("department")
    var department: Department,
    @SerializedName("detection_image")
    var detectionImage: DetectionImage,
    @SerializedName("tcc_config")
    var tccConfig: ResultPageConfig,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
