/*
 * Names by its required lesson id the user record to upsert; touchUpdateTime is optional and
 * defaults to null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class UpsertAiLessonPgcUserRecordRequest(
    @SerializedName("lesson_id")
    var lessonId: Long,
    @SerializedName("touch_update_time")
    var touchUpdateTime: Boolean? = null
) : Serializable
