/*
 * Holds a similar-question result that Gson reads from JSON, binding each snake_case key to a
 * nullable field.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class SimilarQuestionContent(
        @SerializedName("ques_num")
        var quesNum: Int? = null,
        @SerializedName("jump_schema")
        var jumpSchema: String? = null,
        @SerializedName("item_id_list")
        var itemIdList: MutableList<Long>? = null
) : Serializable
