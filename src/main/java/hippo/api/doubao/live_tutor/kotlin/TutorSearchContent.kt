/*
 * Gson maps an optional query type, image list, text and fixed query id into this serializable
 * search content.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four fields default to null, so images, text or both may be absent.
 */
data class TutorSearchContent(@SerializedName("query_type")
var queryType: Int? = null, @SerializedName("images")
var images: List<Image>? = null, @SerializedName("text")
var text: String? = null, @SerializedName("fixed_query_id")
var fixedQueryId: Long? = null) : Serializable
