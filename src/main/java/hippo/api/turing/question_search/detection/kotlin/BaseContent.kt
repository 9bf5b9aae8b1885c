/*
 * Holds one search result's stem and answer, each with its own title, plus whether a reasoning
 * exists, the search status and the subject, as a Gson-mapped Serializable value.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchStatus

import java.io.Serializable

/**
 * All fields are nullable with null defaults, so a partly filled result is still valid; a null
 * canReasoning is distinct from false.
 */
data class BaseContent(
    @SerializedName("stem_title")
    var stemTitle: String? = null,
    @SerializedName("stem")
    var stem: String? = null,
    @SerializedName("answer_title")
    var answerTitle: String? = null,
    @SerializedName("answer")
    var answer: String? = null,
    //是否有解析
    @SerializedName("can_reasoning")
    var canReasoning: Boolean? = null,
    @SerializedName("search_status")
    var searchStatus: SearchStatus? = null,
    @SerializedName("subject")
    var subject:Subject? = null,
) : Serializable
