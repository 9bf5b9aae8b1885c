package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 图片信息 - AI APP rtc 消息，基本信息
 */
data class ImageInfo(
    @SerializedName("display_url") var displayUrl: String,
    @SerializedName("source_url") var sourceUrl: String,
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int,
    @SerializedName("image_source") var imageSource: Int
) : Serializable
