/*
 * Message sent when the user's speech recognition ends, with the study part id and the recognized
 * text required and the client_uuid string optional.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonUserAsrEndMsg (
    @SerializedName("study_part_id")
    var studyPartId  : Long ,
    @SerializedName("asr_content")
    var asrContent  : String ,
    @SerializedName("client_uuid")
    var clientUuid  : String?  = null 
) : Serializable
