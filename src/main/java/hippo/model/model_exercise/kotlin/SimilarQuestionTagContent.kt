/*
 * Gson-mapped, Serializable tag for a similar question.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields default to null, so a missing is_hard key leaves null, not false.
 */
data class SimilarQuestionTagContent(

    /**
     * 构造题目标签
     */
    @SerializedName("tag_name")
    var tagName: String? = null,

    /**
     * 构造题目标签难度
     */
    @SerializedName("is_hard")
    var isHard: Boolean? = null

) : Serializable
