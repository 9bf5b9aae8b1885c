package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 选择项内容实体
 */
data class MountSelectContent(
    @SerializedName("text")
    var text: String, // 文本
    @SerializedName("button")
    var button: Opt  // 按钮/选项
) : Serializable
