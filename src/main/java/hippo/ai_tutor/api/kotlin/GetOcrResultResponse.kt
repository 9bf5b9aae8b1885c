package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * AiTutor图片识别文字响应
 * @param ocrText 图片识别文字结果
 * @param statusInfo 错误码和错误信息
 */
data class GetOcrResultResponse(
    @SerializedName("ocr_text")
    var ocrText: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
