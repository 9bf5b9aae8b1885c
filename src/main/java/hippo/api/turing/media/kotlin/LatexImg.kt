package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 图片服务__LatexImg图片结构体
 *
 * @param latex    原始公式latex
 * @param width    图片宽度
 */
data class LatexImg(
    @SerializedName("latex")
    var latex: String,
    @SerializedName("width")
    var width: Int
): Serializable
