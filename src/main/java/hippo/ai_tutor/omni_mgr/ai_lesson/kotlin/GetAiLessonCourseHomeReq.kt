/*
 * Request for the course home screen; the user parameter is optional and defaults to null, so the
 * class can be built with no arguments.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

@RpcKeep
data class GetAiLessonCourseHomeReq(
    @SerializedName("user_param") var userParam: AppUserParam? = null
) : Serializable
