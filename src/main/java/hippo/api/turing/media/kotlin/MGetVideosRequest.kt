package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 视频服务__ 批量获取url请求结构
 *
 * @param videoVids 视频标识列表
 * @param audioVids 音频标识列表
 * @param expireTime 过期时间
 */
data class MGetVideosRequest(
    @SerializedName("video_vids")
    var videoVids: List<String>? = null,
    @SerializedName("audio_vids")
    var audioVids: List<String>? = null,
    @SerializedName("expire_time")
    var expireTime: Int? = null
): Serializable
