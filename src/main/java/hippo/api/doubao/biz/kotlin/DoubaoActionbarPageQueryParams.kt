/*
 * Describes an action bar page query as a serializable value whose fields Gson maps to the
 * snake_case keys in the annotations.
 */
package hippo.api.doubao.biz.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only queryType is required; images, text and fixedQueryId default to null when a query does not
 * use them.
 */
data class DoubaoActionbarPageQueryParams(
    @SerializedName("query_type") var queryType: Int,
    @SerializedName("images") var images: List<Image>? = null,
    @SerializedName("user_text_query") var userTextQuery: String? = null,
    @SerializedName("fixed_query_id") var fixedQueryId: Long? = null
): Serializable
