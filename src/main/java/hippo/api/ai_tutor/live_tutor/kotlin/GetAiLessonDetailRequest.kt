/*
 * Asks for one recorded lesson's detail by lesson_id. The id defaults to null, and by default Gson
 * leaves null fields out of the JSON.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonDetailRequest(
    // 录播 ID
    @SerializedName("lesson_id") var lessonId: Long? = null
) : Serializable
