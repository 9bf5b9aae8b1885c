/*
 * Pairs a subject with its question count for one header entry; both fields are nullable and
 * default to null.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubjectHeaderItem(
    @SerializedName("subject")
    var subject: Subject? = null, // @gotags: json:"subject"
    @SerializedName("question_count")
    var questionCount: Int? = null, // @gotags: json:"question_count"
    ) : Serializable
