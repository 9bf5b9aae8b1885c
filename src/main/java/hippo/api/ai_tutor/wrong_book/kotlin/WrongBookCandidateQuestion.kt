/*
 * Gson-mapped, Java-serializable record of one candidate question, linking a source id and a
 * detection id to an image, subject, source type and creation time. It also nests the
 * mentalCalcInfo and correctInfo objects, so the whole record arrives in one payload.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All nine fields are declared non-null; detectionType stays a raw Int, while sourceType uses
 * WrongBookV2SourceType.
 */
data class WrongBookCandidateQuestion(
    @SerializedName("source_uniq_id")
    var sourceUniqId: Long,
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("source_type")
    var sourceType: WrongBookV2SourceType,
    @SerializedName("image")
    var image: Image,
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("detection_type")
    var detectionType: Int,
    @SerializedName("mental_calc_info")
    var mentalCalcInfo: MentalCalcCandidateQuestionInfo,
    @SerializedName("correct_info")
    var correctInfo: CorrectCandidateQuestionInfo,
    @SerializedName("create_time")
    var createTime: Long
) : Serializable
