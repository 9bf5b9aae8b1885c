package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 显示配置
 */
data class StoryDisplayConfig(
    @SerializedName("background_color")
    var backgroundColor: String? = null,
    @SerializedName("color")
    var color: String? = null,
) : Serializable
