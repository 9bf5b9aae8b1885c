/*
 * Holds the optional filters for wrong-book questions (source, start/end time, grade, term, user
 * tag ids and mark flag), mapped by Gson to snake_case JSON keys and Serializable.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so the class can be built with no arguments and
 * any subset of filters set.
 */
data class WrongBookQuestionFilterParam (
    @SerializedName("source")
    var source: WrongBookQuestionSource? = null,
    @SerializedName("start_time")
    var startTime: Long? = null,
    @SerializedName("end_time")
    var endTime: Long? = null,
    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("term")
    var term: Term? = null,
    @SerializedName("user_turing_tags")
    var userTuringTags: List<Long>? = null,
    @SerializedName("mark")
    var mark: Boolean? = null,
): Serializable
