/*
 * Query parameters bound to snake_case JSON keys through Gson; only the query type is required,
 * while images, user text and fixed query id default to null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DoubaoActionbarPageQueryParams(
    @SerializedName("query_type")
    var queryType: Int,
    @SerializedName("images")
    var images: List<Image>? = null,
    @SerializedName("user_text_query")
    var userTextQuery: String? = null,
    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null,
) : Serializable
