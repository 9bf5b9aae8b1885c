/*
 * Request for recommended courses: the scene is an optional integer code, while the user parameter
 * has no default and must always be passed.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

@RpcKeep
data class GetAiLessonRecommendCourseReq (
    // 场景
    @SerializedName("scene") var scene: Int? = null,
    @SerializedName("user_param") var userParam: AppUserParam
) : Serializable
