package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 错题标签筛选组件
 *
 */
data class WrongQuestionTagPanelElement(
    @SerializedName("title")
    var title: String? = null,

    // 多选还是单选（不重复）
    @SerializedName("option_type")
    var optionType: WrongQuestionTagPanelOptionType? = null,

    // 标签选项列表
    @SerializedName("options")
    var options: List<WrongQuestionTagPanelOption>? = null
): Serializable
