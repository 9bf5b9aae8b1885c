/*
 * Gson-mapped request body carrying grade, textbook type, a first-time flag, a completed day value
 * and a prize-acceptance flag.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so a caller sets only the fields it needs.
 */
data class UpdateChallengeInfoRequest(
    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("textbook_type")
    var textbookType: TextBookType? = null,
    @SerializedName("is_first")
    var isFirst: Boolean? = null,
    @SerializedName("completed_day")
    var completedDay: Long? = null,
    @SerializedName("accept_prize")
    var acceptPrize: Boolean? = null,
) : Serializable
