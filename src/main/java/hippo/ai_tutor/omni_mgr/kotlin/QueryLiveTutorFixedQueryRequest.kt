/*
 * Holds a request that names fixed queries by id, with Gson keys in snake_case.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only userId is optional; queryIds and needRawResponse must be given.
 */
data class QueryLiveTutorFixedQueryRequest(
    @SerializedName("query_ids")
    var queryIds: MutableList<Long>,
    @SerializedName("need_raw_response")
    var needRawResponse: Boolean,
    @SerializedName("user_id")
    var userId: Long? = null
) : Serializable {}
