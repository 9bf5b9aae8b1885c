/*
 * Returns the URL of the synthesized audio for the requested text. ttsUrl may be null, while
 * status_info is required when the object is built.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonPartTtsResponse(
    // 课文内容 tts url
    @SerializedName("tts_url") var ttsUrl: String? = null,
    // 公共结构体
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
