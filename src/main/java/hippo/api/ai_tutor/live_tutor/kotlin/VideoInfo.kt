/*
 * Holds one video's data for JSON exchange: Gson maps the snake_case keys onto these fields, and
 * only vid is required while the others default to null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class VideoInfo(
    @SerializedName("vid") var vid: String,
    @SerializedName("image") var image: Image? = null,
    @SerializedName("video_model") var videoModel: String? = null,
    @SerializedName("video_url") var videoUrl: String? = null
) : Serializable
