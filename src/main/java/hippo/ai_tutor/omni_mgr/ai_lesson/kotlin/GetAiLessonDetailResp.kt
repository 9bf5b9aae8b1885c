/*
 * Response holding a lesson's details and its script as plain text; either may be null when the
 * JSON leaves it out.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonDetailResp (
    // 课程
    @SerializedName("lesson") var lesson: AiLessonDetail? = null,
    // 课程脚本
    @SerializedName("script") var script: String? = null,
) : Serializable
