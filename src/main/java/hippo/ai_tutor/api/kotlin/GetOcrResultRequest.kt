package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * AiTutor图片识别文字Request
 * @param uri 图片地址
 * @param imageBase64 图片的base64编码
 */
data class GetOcrResultRequest(
    @SerializedName("uri")
    var uri: String? = null,
    @SerializedName("image_base64")
    var imageBase64: String? = null
) : Serializable
