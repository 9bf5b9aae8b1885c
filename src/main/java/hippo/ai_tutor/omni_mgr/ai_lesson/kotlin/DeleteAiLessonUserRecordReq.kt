/*
 * Request for deleting a user's lesson record, sent with the snake_case JSON keys set by
 * SerializedName; neither field has a default, so both must be supplied.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

@RpcKeep
data class DeleteAiLessonUserRecordReq (
    @SerializedName("user_lesson_id") var userLessonId: Long,
    @SerializedName("user_param") var userParam: AppUserParam
) : Serializable
