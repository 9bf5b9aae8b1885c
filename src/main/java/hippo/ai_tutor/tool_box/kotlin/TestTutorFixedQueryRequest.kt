/*
 * Gson-mapped Serializable body holding one query_id and a mutable list of uids, both required.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TestTutorFixedQueryRequest (
    @SerializedName("query_id")
    var queryId: Long,
    @SerializedName("uids")
    var uids: MutableList<Long>
) : Serializable
