/*
 * Response holding subject headers and a status, mapped to snake_case JSON keys by Gson
 * annotations.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the tag-test flag is declared nullable, with a null default.
 */
data class GetWrongQuestionHeadersResp(
    @SerializedName("subject_headers")
    var subjectHeaders: MutableList<SubjectHeaderItem>,
    @SerializedName("wrong_question_tag_test")
    var wrongQuestionTagTest: Boolean? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
