/*
 * Gson-mapped Serializable body holding a required query_id and a status that defaults to null.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModifyTutorFixedQueryStatusRequest (
    @SerializedName("query_id")
    var queryId: Long,
    @SerializedName("status")
    var status: Int? = null

) : Serializable
