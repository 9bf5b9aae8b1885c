/*
 * Gson-mapped, Java-serializable record of a fixed live tutor query, with its content, grades,
 * cover and tab placement. Each property is bound to a snake_case JSON key through
 * @SerializedName.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Kotlin callers must pass the first ten properties, which are non-null and have no defaults. The
 * last five (query type, cover type, weight, tab id and tab name) default to null when omitted.
 */
data class LiveTutorFixedQuery(
    @SerializedName("id")
    var id: Long,
    @SerializedName("query_id")
    var queryId: Long,
    @SerializedName("grade")
    var grade: List<Int>,
    @SerializedName("cover_image")
    var coverImage: String,
    @SerializedName("category_tag")
    var categoryTag: String,
    @SerializedName("query_content")
    var queryContent: String,
    @SerializedName("raw_response")
    var rawResponse: String,
    @SerializedName("note")
    var note: String,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("updated_at")
    var updatedAt: Long,
    @SerializedName("query_type")
    var queryType : Int? = null,
    @SerializedName("cover_type")
    var coverType : Int? = null,
    @SerializedName("weight")
    var weight : Int? = null,
    @SerializedName("tab_id")
    var tabId : Long? = null,
    @SerializedName("tab_name")
    var tabName : String? = null
) : Serializable
