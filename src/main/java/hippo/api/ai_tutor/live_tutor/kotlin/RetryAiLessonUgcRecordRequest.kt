/*
 * Names by its required user lesson id the record to retry.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class RetryAiLessonUgcRecordRequest(
    @SerializedName("user_lesson_id")
    var userLessonId: Long
) : Serializable
