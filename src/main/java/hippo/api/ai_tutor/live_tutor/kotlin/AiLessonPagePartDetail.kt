/*
 * Describes one part of a lesson page as Gson decodes it: a numeric part type, text content, a
 * position index, a TTS URL and optional video info, each null when absent.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonPagePartDetail(
    @SerializedName("part_type")
    var partType: Int? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("part_idx")
    var partIdx: Int? = null,
    @SerializedName("tts_url")
    var ttsUrl: String? = null,
    @SerializedName("video_info")
    var videoInfo: VideoInfo? = null
) : Serializable
