package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 图片服务__批量获取图片url请求结构体
 *
 * @param uris 图片标识列表
 * @param expireTime url过期时间
 * @param imageType  图片类型
 */

data class MGetImagesRequest(
    @SerializedName("uris")
    var uris: List<String>,
    @SerializedName("expire_time")
    var expireTime: Int? = null,
    @SerializedName("image_type")
    var imageType: ImageType? = null
): Serializable
