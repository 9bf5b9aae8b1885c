/*
 * Describes a suggested query with the same fields as the action bar query, plus msgId.
 */
package hippo.api.doubao.biz.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DoubaoSuggestQueryParams(
    @SerializedName("query_type") var queryType: Int,
    @SerializedName("images") var images: List<Image>? = null,
    @SerializedName("user_text_query") var userTextQuery: String? = null,
    @SerializedName("fixed_query_id") var fixedQueryId: Long? = null,
    @SerializedName("msg_id") var msgId: Long? = null
): Serializable
