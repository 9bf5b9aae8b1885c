/*
 * Describes a video by its required vid, with an optional Image and video model string that
 * default to null when the constructor is called without them.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class VideoInfo(
    @SerializedName("vid")
    var vid: String,
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("video_model")
    var videoModel: String? = null,
) : Serializable
