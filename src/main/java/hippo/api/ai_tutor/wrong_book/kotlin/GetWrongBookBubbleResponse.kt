package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 获取错题气泡返回
data class GetWrongBookBubbleResponse (

    // 是否展示气泡
    @SerializedName("is_display_bubble")
    var isDisplayBubble: Boolean,

    // 气泡内容
    @SerializedName("bubble_content")
    var bubbleContent: BubbleContent? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo,

): Serializable
