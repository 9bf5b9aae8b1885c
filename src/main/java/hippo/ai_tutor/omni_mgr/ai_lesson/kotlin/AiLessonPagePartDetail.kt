/*
 * Holds one part of a page: an integer part type, text content, an index, a speech audio URL and
 * optional video info.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field stays null when its key is absent, so readers must check for null before use.
 */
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
    var videoInfo: com.bytedance.rpc.model.kotlin.VideoInfo? = null,
): Serializable {
}
