/*
 * Describes a video segment by its vid and duration, with an optional image and video model
 * string, each read and written under its annotated key.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SegmentVideo(
    @SerializedName("vid")
    var vid: String,
    @SerializedName("duration")
    var duration: Double,
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("video_model")
    var videoModel: String? = null
) : Serializable
