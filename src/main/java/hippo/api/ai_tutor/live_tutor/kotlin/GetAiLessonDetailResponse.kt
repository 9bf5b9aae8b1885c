/*
 * Detail reply holding the lesson object and a script string. Both are nullable with null
 * defaults, so only status_info must be given when the object is built.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonDetailResponse(
    @SerializedName("lesson") var lesson: AiLessonDetail? = null,
    @SerializedName("script") var script: String? = null,
    // 公共结构体
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
