/*
 * Gson-mapped Serializable result with a success flag and a fail_reason string, both declared
 * non-null.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModifyTutorFixedQueryStatusResponse (
    @SerializedName("success")
    var success: Boolean,
    @SerializedName("fail_reason")
    var failReason: String

) : Serializable
