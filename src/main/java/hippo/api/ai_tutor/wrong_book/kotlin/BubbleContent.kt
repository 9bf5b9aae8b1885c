/*
 * Four nullable values that default to null: whether the precise display limit was exceeded, that
 * limit, add_num, and a list of uniq key strings under add_question_uniq_keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class BubbleContent(
    @SerializedName("exceed_precise_display_limit")
    var exceedPreciseDisplayLimit: Boolean? = null,
    @SerializedName("add_num")
    var addNum: Int? = null,
    @SerializedName("add_question_uniq_keys")
    var addQuestionUniqKeys: List<String>? = null,
    @SerializedName("precise_display_limit")
    var preciseDisplayLimit: Int? = null
) : Serializable
