/*
 * Holds one search as an id, a SearchContent, a creation time, a schema string and a
 * QuestionSearchType, serialized by Gson under snake_case keys.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import java.io.Serializable

/**
 * hasBadge and noticeId default to null and may be left out, unlike the five required fields;
 * createTime is a plain Long whose unit is not set here.
 */
data class QuestionSearchRecord(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("search_content")
    var searchContent: SearchContent,
    @SerializedName("create_time")
    var createTime: Long,
    @SerializedName("schema")
    var schema: String,
    @SerializedName("search_type")
    var searchType: QuestionSearchType,
    @SerializedName("has_badge")
    var hasBadge: Boolean? = null,
    @SerializedName("notice_id")
    var noticeId: Long? = null
) : Serializable {
}
