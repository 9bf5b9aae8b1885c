/*
 * Describes a wrong-book search request as a Gson-mapped, Serializable data object, with each
 * property tied to the JSON key named in its @SerializedName.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent

import java.io.Serializable

/**
 * wrongBookSearchContents and detectionContent are required constructor arguments. The new-result
 * flag, subject code, grade, term and tag list default to null.
 */
data class WrongBookQuestionSearchRequest(

    @SerializedName("wrong_book_search_contents")
    var wrongBookSearchContents: List<WrongBookSearchContent>, 

    @SerializedName("detection_content")
    var detectionContent: SearchContent, 

    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null, 

    @SerializedName("subject")
    var subject: Int? = null, 

    @SerializedName("grade")
    var grade: Grade? = null, 

    @SerializedName("term")
    var term: Term? = null, 

    @SerializedName("user_turing_tags")
    var userTuringTags: List<Long>? = null

) : Serializable
