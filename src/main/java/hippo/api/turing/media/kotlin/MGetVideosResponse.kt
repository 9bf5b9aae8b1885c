package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.VideoInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 视频服务__ 批量获取url返回结构
 *
 * @param videos     视频标识与VideoInfo的map集合
 * @param audios     音频标识与VideoInfo的map集合
 * @param statusInfo 请求结果信息
 */
data class MGetVideosResponse(
    @SerializedName("videos")
    var videos: Map<String, VideoInfo>? = null,
    @SerializedName("audios")
    var audios: Map<String, VideoInfo>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
