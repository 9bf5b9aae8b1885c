package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @desc 视频卡片
 */
data class VideoContent(
    /**
     * 视频ID
     */
    @SerializedName("vid")
    var vid: String,

    /**
     * 视频模型
     */
    @SerializedName("video_model")
    var videoModel: String,

    /**
     * 封面图
     */
    @SerializedName("cover_img")
    var coverImg: String,

    /**
     * 视频url
     */
    @SerializedName("video_url")
    var videoUrl: String? = null
) : Serializable
