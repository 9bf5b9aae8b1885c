/*
 * Gson-mapped, Serializable challenge state: entrance visibility, grade, textbook type, started
 * and done flags, current day and a list of completion flags.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields are non-null with no defaults, yet Gson can still leave them null when their keys are
 * missing.
 */
data class ErrorProneQuestionChallengeInfo (
    @SerializedName("show_entrance")
    var showEntrance: Boolean,
    @SerializedName("grade")
    var grade: Grade,
    @SerializedName("textbook_type")
    var textbookType: TextBookType,
    @SerializedName("has_started")
    var hasStarted: Boolean,
    @SerializedName("is_done")
    var isDone: Boolean,
    @SerializedName("cur_challenge_day")
    var curChallengeDay: Long,
    @SerializedName("complete_status_list")
    var completeStatusList: List<Boolean>
) : Serializable
