/*
 * Same fields as the action bar query parameters plus an optional message id; only the query type
 * is required, and Gson maps each property to its snake_case key.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DoubaoSuggestQueryParams(
    @SerializedName("query_type")
    var queryType: Int,
    @SerializedName("images")
    var images: List<Image>? = null,
    @SerializedName("user_text_query")
    var userTextQuery: String? = null,
    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null,
    @SerializedName("msg_id")
    var msgId: Long? = null,
) : Serializable
