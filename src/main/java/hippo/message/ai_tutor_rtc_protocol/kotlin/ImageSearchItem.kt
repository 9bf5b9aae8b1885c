package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 单条图片搜索结果
 */
data class ImageSearchItem(
    @SerializedName("display_url") var displayUrl: String,
    @SerializedName("uri") var uri: String,
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int,
    @SerializedName("host_page_url") var hostPageUrl: String,
) : Serializable
