package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 写作识别结果
data class WritingOCRResponse(
        @SerializedName("theme")
        var theme: String? = null, // OCR 命题
        @SerializedName("style")
        var style: String? = null, // OCR 文体
        @SerializedName("word_limit")
        var wordLimit: WordLimit? = null, // OCR 字数要求
        @SerializedName("ori_full_text")
        var oriFullText: String? = null, // ocr写作原图返回的整页文本
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
