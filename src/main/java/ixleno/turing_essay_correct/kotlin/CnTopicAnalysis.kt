/*
 * Holds a JSON-mapped topic analysis: a true or false verdict with its reason, plus correct and
 * wrong keywords given both as lists and as strings.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The list and string keyword fields are set independently, so nothing here keeps them consistent,
 * and any of them may be null.
 */
data class CnTopicAnalysis(
    /**
     * 分析结果，true or false
     */
    @SerializedName("conception_result")
    var conceptionResult: Boolean? = null,

    /**
     * 原因
     */
    @SerializedName("reason")
    var reason: String? = null,

    /**
     * 正确的关键词
     */
    @SerializedName("correct_conception")
    var correctConception: List<String>? = null,

    /**
     * 错误的关键词
     */
    @SerializedName("wrong_conception")
    var wrongConception: List<String>? = null,

    /**
     * 正确的关键词(字串)
     */
    @SerializedName("correct_conception_str")
    var correctConceptionStr: String? = null,

    /**
     * 错误的关键词(字串)
     */
    @SerializedName("wrong_conception_str")
    var wrongConceptionStr: String? = null,

) : Serializable
