package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 错题标签筛选组件选项
 *
 */
data class WrongQuestionTagPanelOption(
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("subject")
    var subject: Subject? = null,

    @SerializedName("grade")
    var grade: Grade? = null,

    @SerializedName("term")
    var term: Term? = null,

    @SerializedName("mark")
    var mark: Boolean? = null,

    @SerializedName("turing_tag_id")
    var turingTagId: Long? = null,

    // 错题来源
    @SerializedName("source")
    var source: WrongBookQuestionSource? = null,

    // 错题本id
    @SerializedName("customized_book_id")
    var customizedBookId: Long? = null
): Serializable
