/*
 * Requests recommended courses for a scene code. The code is a plain nullable Int with no enum
 * mapping in this type.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonRecommendCourseRequest(
    @SerializedName("scene") var scene: Int? = null
) : Serializable
