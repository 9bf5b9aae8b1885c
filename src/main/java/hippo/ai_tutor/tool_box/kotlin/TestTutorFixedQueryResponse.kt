/*
 * Same success and fail_reason shape as the status response, Gson-mapped and Serializable.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TestTutorFixedQueryResponse (
    @SerializedName("success")
    var success: Boolean,
    @SerializedName("fail_reason")
    var failReason: String

) : Serializable
