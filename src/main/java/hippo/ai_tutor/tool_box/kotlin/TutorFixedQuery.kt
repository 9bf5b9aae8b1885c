/*
 * Gson-mapped Serializable record of one fixed query, with every field nullable and defaulting to
 * null, so any subset of its JSON keys can be read or left out. Times are Longs, several kinds and
 * flags are Ints, and tab_id with tab_name tie the query to a tab.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor on the JVM.
 */
data class TutorFixedQuery (
    @SerializedName("query_id")
    var queryId: Long? = null,
    @SerializedName("query_type")
    var queryType: Int? = null,
    @SerializedName("cover_image")
    var coverImage: String? = null,
    @SerializedName("cover_image_set")
    var coverImageSet: Int? = null,
    @SerializedName("cover_type")
    var coverType: Int? = null,
    @SerializedName("weight")
    var weight: Int? = null,
    @SerializedName("cover_query_content")
    var coverQueryContent: String? = null,
    @SerializedName("raw_query_content")
    var rawQueryContent: String? = null,
    @SerializedName("raw_response")
    var rawResponse: String? = null,
    @SerializedName("image_info")
    var imageInfo: String? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("created_at")
    var createdAt: Long? = null,
    @SerializedName("updated_at")
    var updatedAt: Long? = null,
    @SerializedName("tab_id")
    var tabId: Long? = null,
    @SerializedName("tab_name")
    var tabName: String? = null                 //## tab名称

) : Serializable
