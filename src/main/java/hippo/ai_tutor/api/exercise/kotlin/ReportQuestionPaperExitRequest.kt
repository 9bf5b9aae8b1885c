/*
 * Sends several question paper ids in one list, under the JSON key question_paper_ids.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportQuestionPaperExitRequest(
    @SerializedName("question_paper_ids")
    var questionPaperIds: List<Long>,
) : Serializable
