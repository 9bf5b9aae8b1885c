/*
 * Describes a video segment for Gson JSON mapping; only vid and duration must be passed to the
 * constructor, while image and videoModel default to null.
 */
package hippo.message.ai_tutor_im.message.kotlin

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
    var videoModel: String? = null,
) : Serializable
