/*
 * Payload that uploads the user's input as a required, mutable list of data units under the key
 * user_input.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonUploadDataMsg (
    @SerializedName("user_input")
    var userInput  : MutableList<DataUnit> 
) : Serializable
