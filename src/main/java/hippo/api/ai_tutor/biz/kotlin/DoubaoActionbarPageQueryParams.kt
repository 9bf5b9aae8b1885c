/*
 * Carries a query request whose fields Gson maps to snake_case JSON keys.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only queryType is required; images, userTextQuery and fixedQueryId default to null when not
 * supplied.
 */
data class DoubaoActionbarPageQueryParams(
    @SerializedName("query_type")
    var queryType: Int,
    @SerializedName("images")
    var images: List<Image>? = null,
    @SerializedName("user_text_query")
    var userTextQuery: String? = null,
    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null
) : Serializable
