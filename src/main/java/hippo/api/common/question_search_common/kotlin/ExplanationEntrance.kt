/*
 * Gson maps each snake_case JSON key of an explanation entry onto the matching property through
 * SerializedName.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The constructor needs only hasEntrance and schema; the other four fields default to null.
 */
data class ExplanationEntrance(
    @SerializedName("has_entrance")
    var hasEntrance: Boolean,
    @SerializedName("schema")
    var schema: String,
    @SerializedName("question_explanation_source")
    var questionExplanationSource: QuestionExplanationSource? = null,
    @SerializedName("item_content")
    var itemContent: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("subtitle")
    var subtitle: String? = null
) : Serializable
