package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 图片服务__批量获取图片url响应结构体
 *
 * @param images         图片uri与图片结构的map集合
 * @param statusInfo     请求结果信息
 */

data class MGetImagesResponse(
    @SerializedName("images")
    var images: Map<String, Image>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
