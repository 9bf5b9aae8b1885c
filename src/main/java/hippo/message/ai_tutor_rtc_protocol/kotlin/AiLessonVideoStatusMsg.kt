/*
 * Message reporting video progress for a study part, namely the latest position in milliseconds
 * and whether the video finished, both nullable so either can be omitted.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonVideoStatusMsg (
    @SerializedName("study_part_id")
    var studyPartId  : Long ,
    @SerializedName("latest_ms")
    var latestMs  : Long?  = null ,
    @SerializedName("has_finish")
    var hasFinish  : Boolean?  = null 
) : Serializable
