/*
 * Pairs a required vid string with an optional Image and an optional video_model string, each
 * mapped by Gson to its JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class VideoInfo (
    @SerializedName("vid") var vid : String,
    @SerializedName("image") var image : Image? = null,
    @SerializedName("video_model") var videoModel : String? = null
): Serializable
