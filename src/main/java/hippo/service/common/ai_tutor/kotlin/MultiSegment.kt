/*
 * Wraps a required list of SegmentVideo entries, written by Gson under segment_video_list.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MultiSegment(
    @SerializedName("segment_video_list")
    var segmentVideoList: List<SegmentVideo>,
) : Serializable
