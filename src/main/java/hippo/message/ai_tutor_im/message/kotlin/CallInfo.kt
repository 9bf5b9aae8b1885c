/*
 * Wraps a nullable call id string read from the call_id key.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CallInfo(
    @SerializedName("call_id")
    var callId : String? = null
) : Serializable
