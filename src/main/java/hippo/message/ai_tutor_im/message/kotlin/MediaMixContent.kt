package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 媒体混合内容实体
 */
data class MediaMixContent(
    @SerializedName("medias")
    var medias: List<Media> // 媒体列表
) : Serializable
