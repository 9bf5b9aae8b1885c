/*
 * Gson-mapped Serializable body pairing a tab_id with a status, both required with no defaults.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModifyTutorFixedQueryTabStatusRequest (
    @SerializedName("tab_id")
    var tabId: Long,
    @SerializedName("status")
    var status: Int

) : Serializable
