/*
 * One section of ChineseInfo: nullable enable flag, id, title and RecommendQuestion list, each
 * null when its JSON key is absent.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChineseModule(
    @SerializedName("enable")
    var enable: Boolean? = null,
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("recommended_questions")
    var recommendedQuestions: List<RecommendQuestion>? = null
) : Serializable
