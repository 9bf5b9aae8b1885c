/*
 * Message reporting a user speaking action as a raw integer code rather than an enum constant,
 * with an optional pause location and an optional client_uuid, both defaulting to null.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonUserSpeakingMsg (
    @SerializedName("user_speaking_action")
    var userSpeakingAction  : Int ,
    @SerializedName("pause_location")
    var pauseLocation  : AiLessonPauseLocation?  = null ,
    @SerializedName("client_uuid")
    var clientUuid  : String?  = null 
) : Serializable
