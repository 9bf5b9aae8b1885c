/*
 * Describes one video segment for JSON transfer; only the cover image may be omitted when
 * constructing it, since the other three fields have no defaults.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SegmentVideo(
    @SerializedName("vid")
    var vid: String,
    @SerializedName("duration")
    var duration: Double,
    @SerializedName("image")
    var image: CoverImage? = null,
    @SerializedName("video_model")
    var videoModel: String
) : Serializable
