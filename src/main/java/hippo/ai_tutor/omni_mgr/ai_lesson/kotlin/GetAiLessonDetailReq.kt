/*
 * Request for one lesson's details by its id, which defaults to null when not given.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonDetailReq(
    // 课程id
    @SerializedName("lesson_id") var lessonId: Long? = null,
): Serializable
