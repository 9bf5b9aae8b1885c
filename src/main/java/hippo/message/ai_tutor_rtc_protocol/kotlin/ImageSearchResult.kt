package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索图片结果
 */
data class ImageSearchResult(
    @SerializedName("query") var query: String,
    @SerializedName("is_empty") var isEmpty: Boolean,
    @SerializedName("items") var items: List<ImageSearchItem>,
) : Serializable
