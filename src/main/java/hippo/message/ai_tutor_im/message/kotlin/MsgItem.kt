package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 消息单元项实体
 */
data class MsgItem(
    @SerializedName("item_type")
    var itemType: String, // 消息类型

    @SerializedName("item_text_content")
    var itemTextContent: String, // 消息文本内容

    @SerializedName("item_number")
    var itemNumber: String? = null, // 序号（可选）

    @SerializedName("item_style")
    var itemStyle: String? = null, // 样式（可选）

    @SerializedName("item_label")
    var itemLabel: String? = null // 标签（可选）
) : Serializable
