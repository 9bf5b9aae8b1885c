/*
 * Carries one page of wrong-book question history as a Gson-mapped data object with no logic of
 * its own. Each property's @SerializedName gives the snake_case JSON key it is read from and
 * written to. It implements Serializable, so Java serialization succeeds only if every nested type
 * it holds is also serializable.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only the question list, the two switches, hasMore and statusInfo have no default, so Kotlin
 * callers must pass them. Every other property starts as null when it is left out.
 */
data class WrongBookQuestionHistoryResponse(

    @SerializedName("wrong_book_questions")
    var wrongBookQuestions: List<WrongBookQuestion>, 

    @SerializedName("last_week_recommend_num")
    var lastWeekRecommendNum: Int? = null, 

    @SerializedName("ai_select_switch")
    var aiSelectSwitch: Boolean, 

    @SerializedName("last_week_recommend_switch")
    var lastWeekRecommendSwitch: Boolean, 

    @SerializedName("has_more")
    var hasMore: Boolean, 

    @SerializedName("total")
    var total: Int? = null, 

    @SerializedName("subject_headers")
    var subjectHeaders: List<SubjectHeaderItem>? = null, 

    @SerializedName("snapshot_id")
    var snapshotId: String? = null, 

    @SerializedName("next_cursor")
    var nextCursor: PageCursor? = null, 

    @SerializedName("prev_cursor")
    var prevCursor: PageCursor? = null, 

    @SerializedName("next_remain")
    var nextRemain: Long? = null, 

    @SerializedName("prev_remain")
    var prevRemain: Long? = null, 

    @SerializedName("wrong_question_tag_test")
    var wrongQuestionTagTest: Boolean? = null, 

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
