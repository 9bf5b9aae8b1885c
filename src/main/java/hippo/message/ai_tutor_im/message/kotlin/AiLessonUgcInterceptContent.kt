/*
 * Holds an optional text and an optional AiLessonUgcInterceptReason, which Gson maps under the
 * keys text and reason; both default to null.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonUgcInterceptContent(
    @SerializedName("text")
    var text: String? = null,

    @SerializedName("reason")
    var reason: AiLessonUgcInterceptReason? = null

) : Serializable
