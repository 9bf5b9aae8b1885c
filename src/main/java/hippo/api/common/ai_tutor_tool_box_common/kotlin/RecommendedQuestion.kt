package hippo.api.common.ai_tutor_tool_box_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识问题推荐问题
 *
 * @param text 文案
 */
data class RecommendedQuestion(
    @SerializedName("text") var text: String
) : Serializable
