/*
 * Serializable Gson payload for one tutor query. Every field is nullable and defaults to null, so
 * any key missing from the JSON leaves its field null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import java.io.Serializable

data class TutorSearchContent (

    @SerializedName("query_type")
    var queryType: Int? = null,

    @SerializedName("search_content")
    var searchContent: SearchContent? = null,

    @SerializedName("text")
    var text: String? = null,

    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null

) : Serializable
