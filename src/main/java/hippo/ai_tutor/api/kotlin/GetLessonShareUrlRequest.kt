/*
 * Request body carrying a single Long lesson_id, which Gson serializes under that key.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetLessonShareUrlRequest(
    /** 课件ID  */
    @SerializedName("lesson_id")
    var lessonId: Long ,
): Serializable
