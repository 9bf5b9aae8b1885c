/*
 * Pairs a video title with a nested MultiSegment, both bound by Gson to snake_case JSON keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoSegmentContent(
        @SerializedName("video_title")
        var videoTitle: String? = null,
        @SerializedName("video_segment")
        var videoSegment: MultiSegment? = null
) : Serializable
