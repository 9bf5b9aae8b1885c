/*
 * Holds a nullable list of SegmentVideo items, null by default rather than empty.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MultiSegment(@SerializedName("segment_video_list")
                        var segmentVideoList: List<SegmentVideo>? = null) : Serializable
