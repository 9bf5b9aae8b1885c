package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 多段视频列表实体
 */
data class MultiSegment(
    @SerializedName("segment_video_list")
    var segmentVideoList: List<SegmentVideo>? = null // 分段视频列表（可选）
) : Serializable
